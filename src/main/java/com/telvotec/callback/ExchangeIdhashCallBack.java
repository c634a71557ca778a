/*
 * Decodes the reply body into ExchangeIdhash with Gson. No status check is made, and reply keys
 * with no matching field are ignored.
 */
package com.telvotec.callback;

import com.telvotec.bean.ExchangeIdhash;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ExchangeIdhashCallBack extends Callback<ExchangeIdhash> {

    @Override
    public ExchangeIdhash parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the body to its end and works only once per response, so the text is held
        // in result.
        String result = response.body().string();
        return new Gson().fromJson(result,ExchangeIdhash.class);
    }
}
