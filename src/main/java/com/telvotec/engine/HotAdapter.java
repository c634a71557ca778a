package com.telvotec.engine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotec.activity.myeid.R;

import java.util.List;
import java.util.Map;

/**
 * 发现页热门推荐列表：每行是本地图片(img)、标题(title)和简介(info)；点击由 FindFragment 处理
 */
public class HotAdapter extends BaseAdapter {

    Activity activity;
    List<Map<String, Object>> list;

    public HotAdapter(Activity activity, List<Map<String, Object>> list) {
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
            convertView = View.inflate(activity, R.layout.item_service, null);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = list.get(position);
        holder.iv_logo.setImageResource((Integer) map.get("img"));
        holder.tv_name.setText((String) map.get("title"));
        holder.tv_info.setText((String) map.get("info"));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_logo;
        TextView tv_name, tv_info;
    }
}
