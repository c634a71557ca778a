/*
 * Reads the reply body and decodes it into Hot with Gson, with no check of the reply's status.
 */
package com.telvotec.callback;

import com.telvotec.bean.Hot;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class HotCallBack extends Callback<Hot> {
    @Override
    public Hot parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return new Gson().fromJson(result,Hot.class);
    }
}
