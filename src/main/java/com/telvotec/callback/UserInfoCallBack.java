/*
 * Reads the reply body, logs it with Android Log, and decodes it into UserInfo with Gson. With no
 * status check, an error reply still yields a UserInfo from whatever keys match.
 */
package com.telvotec.callback;

import android.content.Context;
import android.util.Log;

import com.telvotec.bean.UserInfo;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UserInfoCallBack extends Callback<UserInfo> {

    Context context;

    public UserInfoCallBack(Context context) {
        this.context = context;
    }

    @Override
    public UserInfo parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        Log.i("成功", "onResponse: "+result);
        return new Gson().fromJson(result,UserInfo.class);
    }
}
