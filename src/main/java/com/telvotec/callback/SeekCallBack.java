/*
 * Turns a service-list reply into a ServiceList only when the JSON has code 0 and desc exactly
 * "success"; otherwise it returns null. On success the raw text is also passed to CatchUtils under
 * "service_list".
 */
package com.telvotec.callback;

import android.content.Context;

import com.telvotec.bean.ServiceList;
import com.telvotec.utils.CatchUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class SeekCallBack extends Callback<ServiceList> {

    Context context;

    public SeekCallBack(Context context) {
        this.context = context;
    }

    @Override
    public ServiceList parseNetworkResponse(Response response, int id) throws Exception {
        ServiceList serviceList = null;
        String result = response.body().string();
        JSONObject jsonObject = new JSONObject(result);
        // getInt and getString throw if code or desc is missing, so such a reply fails instead of
        // yielding null. The match is case-sensitive, so "Success" yields null.
        if (jsonObject.getInt("code")==0&&jsonObject.getString("desc").equals("success")){
            CatchUtils.put(context,"service_list",result);
            serviceList = new Gson().fromJson(result,ServiceList.class);
        }
        return serviceList;
    }
}
