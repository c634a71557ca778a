/*
 * Adapter for the wallet home grid: each cell is a map whose "image" entry is a drawable resource
 * id and whose "name" entry is the label, bound through a recycled view holder into the
 * gridview_walletitem layout.
 */
package com.telvotec.engine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotec.activity.myeid.R;

import java.util.List;
import java.util.Map;

/**
 * 钱包首页的宫格：每格一张图（"image"，0 表示无图）和一个名字（"name"）
 */
public class WalletAdapter extends BaseAdapter {

    Context context;
    /**
     * Kept by reference, so changes the caller makes show after notifyDataSetChanged.
     */
    List<Map<String, Object>> list;

    public WalletAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null; unlike the service row adapters, there is no empty fallback
        // here.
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
            convertView = View.inflate(context, R.layout.gridview_walletitem, null);
            holder.iv_item = convertView.findViewById(R.id.iv_item);
            holder.tv_item = convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = list.get(position);
        // Resource 0 clears the image, so the empty cells stay blank.
        holder.iv_item.setImageResource((Integer) map.get("image"));
        holder.tv_item.setText((String) map.get("name"));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_item;
        TextView tv_item;
    }
}
