package com.telvotec.engine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvotec.activity.myeid.R;

import java.util.List;
import java.util.Map;

/**
 * 搜索结果列表：每行是 logo 地址(img)、名称(title)和简介(info)。开始时没有数据(list 为 null)，
 * 每次过滤后由 updateListView 换上新的结果
 */
public class SeekAdapter extends BaseAdapter {

    List<Map<String, Object>> list;
    Context context;

    public SeekAdapter(List<Map<String, Object>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    //过滤后刷新列表
    public void updateListView(List<Map<String, Object>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
            convertView = View.inflate(context, R.layout.item_service, null);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = list.get(position);
        Glide.with(context).load((String) map.get("img")).into(holder.iv_logo);
        holder.tv_name.setText((String) map.get("title"));
        holder.tv_info.setText((String) map.get("info"));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_logo;
        TextView tv_name, tv_info;
    }
}
