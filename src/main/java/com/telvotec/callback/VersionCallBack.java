/*
 * Reads the reply body and decodes it into Version with Gson, with no status check or caching.
 */
package com.telvotec.callback;

import com.telvotec.bean.Version;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class VersionCallBack extends Callback<Version> {
    @Override
    public Version parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return new Gson().fromJson(result,Version.class);
    }
}
