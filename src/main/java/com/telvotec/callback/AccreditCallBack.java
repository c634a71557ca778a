/*
 * Reads the whole reply body, logs it through LogUtils with a label, and decodes it into Accredit
 * with Gson. No code or desc field is checked.
 */
package com.telvotec.callback;

import com.telvotec.bean.Accredit;
import com.telvotec.utils.LogUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class AccreditCallBack extends Callback<Accredit> {
    @Override
    public Accredit parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        LogUtils.i("授权记录："+result);
        return new Gson().fromJson(result,Accredit.class);
    }
}
