/*
 * Logs the reply body, then returns an Attention only when code is 0 and desc is exactly
 * "success", and null otherwise. Before decoding, it passes the raw text to CatchUtils under
 * "service_attention".
 */
package com.telvotec.callback;

import android.content.Context;

import com.telvotec.bean.Attention;
import com.telvotec.utils.CatchUtils;
import com.telvotec.utils.LogUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class ServiceAttention extends Callback<Attention> {

    Context context;

    public ServiceAttention(Context context) {
        this.context = context;
    }

    @Override
    public Attention parseNetworkResponse(Response response, int id) throws Exception {
        Attention attention = null;
        String result = response.body().string();
        LogUtils.i(result);
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getInt("code")==0&&jsonObject.getString("desc").equals("success")){
            // The text is stored before Gson runs, so a reply that passes the check but fails to
            // map onto Attention is still stored.
            CatchUtils.put(context,"service_attention",result);
            attention = new Gson().fromJson(result,Attention.class);
        }
        return attention;
    }

}
