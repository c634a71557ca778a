/*
 * Reads the whole reply body, logs it unchanged through LogUtils, then decodes it into Identity
 * with Gson. No status check is made.
 */
package com.telvotec.callback;

import com.telvotec.bean.Identity;
import com.telvotec.utils.LogUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class IdentityCallBack extends Callback<Identity> {
    @Override
    public Identity parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        LogUtils.i(result);
        return new Gson().fromJson(result,Identity.class);
    }
}
