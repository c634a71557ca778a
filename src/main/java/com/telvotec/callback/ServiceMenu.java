/*
 * Logs the menu reply with a label and returns a Menu only when code is 0 and desc is exactly
 * "success"; any other reply gives null. Nothing is cached.
 */
package com.telvotec.callback;

import android.content.Context;

import com.telvotec.bean.Menu;
import com.telvotec.utils.LogUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class ServiceMenu extends Callback<Menu> {

    Context context;

    public ServiceMenu(Context context) {
        this.context = context;
    }

    @Override
    public Menu parseNetworkResponse(Response response, int id) throws Exception {
        Menu menu = null;
        String result = response.body().string();
        LogUtils.i("菜单："+result);
        JSONObject jsonObject = new JSONObject(result);
        // A missing code or desc throws from the JSONObject getters instead of producing null.
        if (jsonObject.getInt("code")==0&&jsonObject.getString("desc").equals("success")){
            menu = new Gson().fromJson(result,Menu.class);
        }
        return menu;
    }
}
