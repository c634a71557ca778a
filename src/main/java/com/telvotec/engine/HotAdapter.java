/*
 * Supplies the per-row binding for ServiceRowAdapter, reading three keys from each map.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 发现页热门推荐列表：每行是本地图片(img)、标题(title)和简介(info)；点击由 FindFragment 处理
 */
public class HotAdapter extends ServiceRowAdapter<Map<String, Object>> {

    public HotAdapter(Activity activity, List<Map<String, Object>> list) {
        super(activity, list);
    }

    @Override
    void bind(Map<String, Object> map, ImageView iv_logo, TextView tv_name, TextView tv_info) {
        // The casts expect img to hold an Integer resource id and title and info to hold Strings.
        // A missing img key makes the unboxing throw, while a missing title or info just shows
        // empty text.
        iv_logo.setImageResource((Integer) map.get("img"));
        tv_name.setText((String) map.get("title"));
        tv_info.setText((String) map.get("info"));
    }
}
