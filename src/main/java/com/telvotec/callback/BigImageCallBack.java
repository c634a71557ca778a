/*
 * Reads the reply body as text and decodes it into BigImage with Gson, with no status check.
 * Malformed JSON makes Gson throw out of this method.
 */
package com.telvotec.callback;

import com.telvotec.bean.BigImage;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class BigImageCallBack extends Callback<BigImage> {
    @Override
    public BigImage parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return new Gson().fromJson(result,BigImage.class);
    }
}
