/*
 * Base adapter for rows built from the item_service layout with a logo, a name and an
 * introduction. It owns the list and the view-holder recycling, then hands each item to the
 * subclass's bind to fill the three views. A null list counts as zero rows, so subclasses may
 * start empty.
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

/**
 * 订阅号列表共用的行(item_service)：logo、名称和简介，由子类把一条数据填进去
 */
public abstract class ServiceRowAdapter<T> extends BaseAdapter {

    Context context;
    List<T> list;

    ServiceRowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Called for every getView, so an implementation must set all three views each time, or a
     * recycled row keeps the previous item's content.
     */
    abstract void bind(T item, ImageView iv_logo, TextView tv_name, TextView tv_info);

    @Override
    public int getCount() {
        // A null list gives zero rows, which lets SeekAdapter start without data.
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
        // A new row is inflated and its views are looked up once, then the holder is kept in the
        // view's tag so that later reuses skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_service, null);
            holder.iv_logo = convertView.findViewById(R.id.iv_logo);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_info = convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bind(list.get(position), holder.iv_logo, holder.tv_name, holder.tv_info);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_logo;
        TextView tv_name, tv_info;
    }
}
