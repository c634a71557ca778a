/*
 * Adapter for the search results list: each row is a map whose "img", "title" and "info" entries
 * are shown through the shared service row, and a list that starts as null shows no rows until
 * updateListView supplies the filtered results.
 */
package com.telvotec.engine;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * 搜索结果列表：每行是 logo 地址(img)、名称(title)和简介(info)。开始时没有数据(list 为 null)，
 * 每次过滤后由 updateListView 换上新的结果
 */
public class SeekAdapter extends ServiceRowAdapter<Map<String, Object>> {

    public SeekAdapter(List<Map<String, Object>> list, Context context) {
        super(context, list);
    }

    //过滤后刷新列表
    public void updateListView(List<Map<String, Object>> list) {
        // Only the reference is swapped, so the caller owns the list, and notifyDataSetChanged
        // makes the attached list ask getCount and getView again.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    void bind(Map<String, Object> map, ImageView iv_logo, TextView tv_name, TextView tv_info) {
        // Each value is cast to String, so the map must hold strings under these keys.
        Glide.with(context).load((String) map.get("img")).into(iv_logo);
        tv_name.setText((String) map.get("title"));
        tv_info.setText((String) map.get("info"));
    }
}
