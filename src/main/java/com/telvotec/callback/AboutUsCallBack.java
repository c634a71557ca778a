/*
 * Decodes an about-us reply into AboutUs with Gson, with no status check, and passes the raw JSON
 * text to SPUtilsNew under the key "about_us" using the stored context.
 */
package com.telvotec.callback;

import android.content.Context;

import com.telvotec.bean.AboutUs;
import com.telvotec.utils.SPUtilsNew;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class AboutUsCallBack extends Callback<AboutUs> {
    Context context;
    public AboutUsCallBack(Context context) {
        this.context = context;
    }

    @Override
    public AboutUs parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        // Parsing runs before the store, so text Gson cannot parse throws here and is never saved.
        AboutUs aboutUs = new Gson().fromJson(result,AboutUs.class);
        SPUtilsNew.put(context,"about_us",result);
        return aboutUs;
    }
}
