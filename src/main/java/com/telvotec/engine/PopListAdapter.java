/*
 * Shows the child entries of one menu as a list of names, recycling row views through a ViewHolder
 * held in the view's tag.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvotec.activity.myeid.R;
import com.telvotec.bean.Menu;

import java.util.List;

/**
 * 弹出式菜单里的二级菜单名称；点击由 PopTabActivity 处理
 */
public class PopListAdapter extends BaseAdapter {

    Activity activity;
    List<Menu.ResultObject.MenusObject.ChildrenObject> list;

    public PopListAdapter(Activity activity, List<Menu.ResultObject.MenusObject.ChildrenObject> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Throws on a null list. The adapter works on the caller's list directly, so later changes
        // appear only after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a click maps back to an entry through getItem or the
        // list index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_poptab, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null name shows as empty text.
        holder.tv_name.setText(list.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
    }
}
