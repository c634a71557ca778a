/*
 * Returns a Sort tree only when the reply has code 0 and desc exactly "success", and null
 * otherwise. On success the raw text goes to CatchUtils under "find_sort".
 */
package com.telvotec.callback;

import android.content.Context;

import com.telvotec.bean.Sort;
import com.telvotec.utils.CatchUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class SortCallBack extends Callback<Sort> {

    Context context;

    public SortCallBack(Context context) {
        this.context = context;
    }

    @Override
    public Sort parseNetworkResponse(Response response, int id) throws Exception {
        Sort sort = null;
        String result = response.body().string();
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getInt("code")==0&&jsonObject.getString("desc").equals("success")){
            // The text is stored before the Gson parse, so a reply that passes the check but fails
            // to decode is still stored.
            CatchUtils.put(context,"find_sort",result);
            sort = new Gson().fromJson(result,Sort.class);
        }
        return sort;
    }
}
