/*
 * Reads the whole reply body, logs it through LogUtils with a label, and decodes it into
 * OtherIdhash with Gson. No code or desc check is made.
 */
package com.telvotec.callback;

import com.telvotec.bean.OtherIdhash;
import com.telvotec.utils.LogUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class OtherIdhashCallBack extends Callback<OtherIdhash> {
    @Override
    public OtherIdhash parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        LogUtils.i("结果："+result);
        return new Gson().fromJson(result,OtherIdhash.class);
    }
}
