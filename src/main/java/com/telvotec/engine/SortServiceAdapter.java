/*
 * Binds one ServiceList.ResultObject to a row of the category's service list for
 * ServiceRowAdapter, showing the item's logo, name and introduction.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvotec.bean.ServiceList;

import java.util.List;

/**
 * 分类里的订阅号列表：logo、名称和简介；点击由 SortActivity 处理
 */
public class SortServiceAdapter extends ServiceRowAdapter<ServiceList.ResultObject> {

    public SortServiceAdapter(Activity activity, List<ServiceList.ResultObject> list) {
        super(activity, list);
    }

    @Override
    void bind(ServiceList.ResultObject resultObject, ImageView iv_logo, TextView tv_name, TextView tv_info) {
        // Glide loads the logo from its URL into iv_logo; context is inherited from
        // ServiceRowAdapter, as this class declares none.
        Glide.with(context).load(resultObject.getLogoUrl()).into(iv_logo);
        tv_name.setText(resultObject.getName());
        tv_info.setText(resultObject.getIntroduction());
    }
}
