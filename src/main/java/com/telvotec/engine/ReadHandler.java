/*
 * Receives the outcome of a card read as a map holding result, extra and activity. It adds the
 * stored login idhash to the extra JSON as id_hash_login and passes both to RequestAuth for
 * verification.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvotec.utils.SPUtils;
import com.zbar.lib.RequestAuth;

import java.util.Map;

import org.json.JSONObject;

public class ReadHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any failure, such as an extra that is not JSON, is only printed, and no verification is
        // sent.
        try {
            Map map = (Map) msg.obj;
            String result = (String) map.get("result");
            String extra = (String) map.get("extra");
            Activity activity = (Activity) map.get("activity");
            JSONObject jsonObject = new JSONObject(extra);
            String idhash = (String) SPUtils.get(activity, "idhash", "");
            jsonObject.put("id_hash_login", idhash);
            Log.i("ContentValues", "extra：" + jsonObject.toString());
            new RequestAuth(activity).sendVerify(result, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
