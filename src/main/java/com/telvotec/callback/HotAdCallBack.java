/*
 * Reads the reply body and decodes it into HotAd with Gson. Nothing is checked, logged or stored.
 */
package com.telvotec.callback;

import com.telvotec.bean.HotAd;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class HotAdCallBack extends Callback<HotAd> {
    @Override
    public HotAd parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return new Gson().fromJson(result,HotAd.class);
    }
}
