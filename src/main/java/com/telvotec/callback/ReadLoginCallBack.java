/*
 * Reads the login reply body, logs it in full with Android Log under a fixed tag, and decodes it
 * into ReadLogin with Gson, with no status check.
 */
package com.telvotec.callback;

import android.util.Log;

import com.telvotec.bean.ReadLogin;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ReadLoginCallBack extends Callback<ReadLogin> {
    @Override
    public ReadLogin parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        Log.i("测试","登录返回结果: "+result);
        return new Gson().fromJson(result,ReadLogin.class);
    }
}
