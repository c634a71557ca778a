/*
 * Handles login result messages on the looper this handler is bound to. Message 5 carries a map
 * with a result code, the Activity and an extra string. It records the activity and, on code
 * 0000000, stores app_eid_code and idhash in preferences; otherwise it shows a failure toast and
 * closes the activity. Message 10 carries a JSON string, and on result_code 00 it stores two hash
 * values and moves on to MainActivity. Message 5 must arrive before message 10, since only case 5
 * sets the activity that case 10 uses.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telvotec.activity.myeid.LoginActivity;
import com.telvotec.activity.myeid.MainActivity;
import com.telvotec.utils.SPUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends Handler {
    private Activity activity;
    private String extra;
    private String mToken;
    private static final String TAG = "LoginHandler";

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 5:
                getResultData(msg);
                break;
            case 10:
                // The string must be JSON. A parse error or a missing key is only printed, so the
                // activity stays open and no toast is shown.
                String result = (String) msg.obj;
                Logger.i(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result_code").equals("00")) {
                        JSONObject json = jsonObject.getJSONObject("result");
                        // The two values are read under fixed keys and saved under the names
                        // flow_idhash and personal_idhash.
                        String flow_idhash = json.getString("33766a6f08308a35");
                        String personal_idhash = json.getString("16a4b43cf9b64167");
                        Log.i(TAG, "77777777777：" + flow_idhash);
                        SPUtils.put(activity, "flow_idhash", flow_idhash);
                        SPUtils.put(activity, "personal_idhash", personal_idhash);
                        loginAfter();
                    } else {
                        Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Both the current activity and the login screen held in LoginActivity.instance are finished,
     * so back navigation from MainActivity does not return to login. That static instance must be
     * set when this runs.
     */
    private void loginAfter() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
        LoginActivity.instance.finish();
    }

    /**
     * 解析登录得到的结果
     */
    private void getResultData(Message msg) {
        Map map = (Map) msg.obj;
        String code = (String) map.get("RESULT_CODE");
        String desc = (String) map.get("RESULT_DESC");
        // The activity is replaced from each message and kept in the field. The extra must be
        // non-null, because it is logged through toString.
        activity = (Activity) map.get("ACTIVITY_OBJ");
        extra = (String) map.get("EXTRA");
        Log.i(TAG, "getResultData: ");
        Logger.i("结果码为： " + code + "   结果描述：" + desc + "   额外参数为：" + extra.toString());
        // Only the exact code 0000000 counts as success, and a null code throws here.
        if (code.equals("0000000")) {
            String app_eid_code = (String) map.get("APP_EID_CODE");
            String idHash = (String) map.get("IDHASH");
            mToken = (String) map.get("TOKEN");
            SPUtils.put(activity, "app_eid_code", app_eid_code);
            SPUtils.put(activity, "idhash", idHash);
            Logger.i("app_eid_code:" + app_eid_code + "   idhash:" + idHash);
            initData();
        } else {
            Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }


    private void initData() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("33766a6f08308a35");
        arrayList.add("16a4b43cf9b64167");
    }

}
