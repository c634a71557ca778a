/*
 * Adapter for the category list on the discover page: each row shows a top-level category and
 * inflates one text view per child category into ll_childs. Taps are handled by listeners set on
 * the row or its children, all built by jump, which opens SortActivity with the tapped category's
 * name and id. Because rows are recycled, getView resets both the child views and the row listener
 * on every call.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.activity.myeid.R;
import com.telvotec.activity.myeid.SortActivity;
import com.telvotec.bean.Sort;

import java.util.List;

/**
 * 发现页的分类列表：每行是一个一级分类和它的二级分类。点击二级分类(或没有二级分类的一级分类)
 * 打开 SortActivity，传 click_name 和 click_id。行自己处理点击，不交给列表的 OnItemClickListener。
 */
public class SortListAdapter extends BaseAdapter {

    Activity activity;
    List<Sort.ResultObject> list;

    public SortListAdapter(Activity activity, List<Sort.ResultObject> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_sort, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.ll_childs = convertView.findViewById(R.id.ll_childs);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Sort.ResultObject resultObject = list.get(position);
        holder.tv_name.setText(resultObject.getName());
        // Recycled rows still hold the previous category's child views; without this, children
        // would pile up across reuses.
        holder.ll_childs.removeAllViews();
        List<Sort.ResultObject.ChildsObject> childs = resultObject.getChilds();
        // Only a category with no children is tappable as a whole row, and a null child list is
        // treated like an empty one.
        if (childs == null || childs.size() == 0) {
            convertView.setOnClickListener(jump(resultObject.getName(), resultObject.getId()));
        } else {
            // Clears a listener left by an earlier use of this row. For example, if a row first
            // showed childless category A and is reused for B with children, tapping B's row
            // outside a child would still open A.
            convertView.setOnClickListener(null);
            for (Sort.ResultObject.ChildsObject child : childs) {
                TextView tv_child = (TextView) View.inflate(activity, R.layout.item_sort_child, null);
                tv_child.setText(child.getName());
                tv_child.setOnClickListener(jump(child.getName(), child.getId()));
                holder.ll_childs.addView(tv_child);
            }
        }
        return convertView;
    }

    //打开分类里的服务列表
    private View.OnClickListener jump(final String click_name, final int click_id) {
        // The name and id are captured as final values, so each listener keeps the category it was
        // created for even after the row is rebound.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SortActivity.class);
                intent.putExtra("click_name", click_name);
                intent.putExtra("click_id", click_id);
                activity.startActivity(intent);
            }
        };
    }

    class ViewHolder {
        TextView tv_name;
        LinearLayout ll_childs;
    }
}
