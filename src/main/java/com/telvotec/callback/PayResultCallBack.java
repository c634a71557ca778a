/*
 * Decodes the reply body into PayResult with Gson. No status check is made here, so callers must
 * inspect the decoded fields.
 */
package com.telvotec.callback;

import com.telvotec.bean.PayResult;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class PayResultCallBack extends Callback<PayResult> {
    @Override
    public PayResult parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return new Gson().fromJson(result,PayResult.class);
    }
}
