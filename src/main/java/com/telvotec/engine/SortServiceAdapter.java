package com.telvotec.engine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvotec.activity.myeid.R;
import com.telvotec.bean.ServiceList;

import java.util.List;

/**
 * 分类里的订阅号列表：logo、名称和简介；点击由 SortActivity 处理
 */
public class SortServiceAdapter extends BaseAdapter {

    Activity activity;
    List<ServiceList.ResultObject> list;

    public SortServiceAdapter(Activity activity, List<ServiceList.ResultObject> list) {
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
        ServiceList.ResultObject resultObject = list.get(position);
        Glide.with(activity).load(resultObject.getLogoUrl()).into(holder.iv_logo);
        holder.tv_name.setText(resultObject.getName());
        holder.tv_info.setText(resultObject.getIntroduction());
        return convertView;
    }

    class ViewHolder {
        ImageView iv_logo;
        TextView tv_name, tv_info;
    }
}
