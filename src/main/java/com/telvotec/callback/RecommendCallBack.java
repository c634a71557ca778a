/*
 * Reads the reply body and decodes it into Recommend with Gson. Malformed JSON throws out of this
 * method.
 */
package com.telvotec.callback;

import com.telvotec.bean.Recommend;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class RecommendCallBack extends Callback<Recommend> {
    @Override
    public Recommend parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return new Gson().fromJson(result,Recommend.class);
    }
}
