/*
 * Adapter for the followed-account list that fills the shared service row with an entry's logo
 * URL, name and introduction; because it keeps the caller's list object, removing an entry there
 * and calling notifyDataSetChanged is enough to update the screen.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvotec.bean.Attention;

import java.util.List;

/**
 * 已关注的订阅号列表。列表按引用保存，调用者删除条目后 notifyDataSetChanged 即可刷新
 */
public class ServiceAdapter extends ServiceRowAdapter<Attention.ResultObject> {

    public ServiceAdapter(Activity activity, List<Attention.ResultObject> list) {
        super(activity, list);
    }

    @Override
    void bind(Attention.ResultObject resultObject, ImageView iv_logo, TextView tv_name, TextView tv_info) {
        Glide.with(context).load(resultObject.getLogoUrl()).into(iv_logo);
        tv_name.setText(resultObject.getName());
        tv_info.setText(resultObject.getIntroduction());
    }
}
