/*
 * Applies the same code 0 and desc "success" check as SeekCallBack and decodes into ServiceList.
 * Unlike SeekCallBack, it stores nothing, and it returns null when the check fails.
 */
package com.telvotec.callback;

import android.content.Context;

import com.telvotec.bean.ServiceList;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class SortServiceCallBack extends Callback<ServiceList> {

    Context context;

    public SortServiceCallBack(Context context) {
        this.context = context;
    }

    @Override
    public ServiceList parseNetworkResponse(Response response, int id) throws Exception {
        ServiceList serviceList = null;
        String result = response.body().string();
        JSONObject jsonObject = new JSONObject(result);
        // The text is parsed twice, once by JSONObject for the check and once by Gson for the
        // bean.
        if (jsonObject.getInt("code")==0&&jsonObject.getString("desc").equals("success")){
            serviceList = new Gson().fromJson(result,ServiceList.class);
        }
        return serviceList;
    }
}
