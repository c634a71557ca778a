/*
 * Completes an eID login over two messages. Message 1 carries the read result, the sequence id as
 * extra and the activity. It starts a background lookup of the public IP and builds the login JSON
 * from the result plus device, app, network and stored location details. The lookup thread posts
 * message 10 back to this handler, which adds the IP as address and posts the JSON to the login
 * endpoint. On success the returned codes, keys and token are saved and ExchangeIdhash continues
 * the login; otherwise the activity is finished.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telvotec.bean.ReadLogin;
import com.telvotec.callback.ReadLoginCallBack;
import com.telvotec.myeid.MyApplication;
import com.telvotec.utils.NetworkUtils;
import com.telvotec.utils.SPUtils;
import com.telvotec.utils.SPUtilsSplash;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class ReadLoginHandler extends Handler {

    private JSONObject mLoginJson;
    private Activity mActivity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 1:
                    // Starting the lookup before mLoginJson is built is fine. Messages are handled
                    // one at a time on this handler's looper, so case 10 runs only after case 1
                    // returns.
                    getIP();
                    Map map = (Map) msg.obj;
                    String result = (String) map.get("result");
                    String extra = (String) map.get("extra");
                    mActivity = (Activity) map.get("activity");
                    Log.i("ContentValues", "extra：" + extra);
                    Log.i("ContentValues", "PKI：" + result);
                    // The phone id values are read through the activity, and the location values
                    // through the application context. Each falls back to an empty string.
                    String phone_id = (String) SPUtilsSplash.get(mActivity, "phone_id", "");
                    String phone_id_createtime = (String) SPUtilsSplash.get(mActivity, "phone_id_createtime", "");
                    String lon_lat = (String) SPUtilsSplash.get(MyApplication.mContext, "lon_lat", "");
                    String altitude = (String) SPUtilsSplash.get(MyApplication.mContext, "altitude", "");
                    // The read result must itself be a JSON object. The fields below are added on
                    // top of it and overwrite any keys with the same names.
                    mLoginJson = new JSONObject(result);
                    mLoginJson.put("biz_sequence_id", extra);
                    mLoginJson.put("phone_type", Build.MODEL);
                    mLoginJson.put("os_version", Build.VERSION.RELEASE);
                    mLoginJson.put("app_name", "ezheng");
                    mLoginJson.put("app_version", getLocalVersionName());
                    mLoginJson.put("net", NetworkUtils.getNetworkType().toString());
                    mLoginJson.put("system", "android");
                    mLoginJson.put("ip", NetworkUtils.getIPAddress(true));
                    mLoginJson.put("phone_id", phone_id);
                    mLoginJson.put("phone_id_createtime", phone_id_createtime);
                    mLoginJson.put("lon_lat", lon_lat);
                    mLoginJson.put("altitude", altitude);
                    break;

                // Relies on mLoginJson from message 1. A message 10 with no earlier message 1
                // throws a NullPointerException, which the outer catch only prints.
                case 10:
                    String netIp = (String) msg.obj;
                    mLoginJson.put("address", netIp);
                    sendReadLogin("https://api.example/eid/login", mLoginJson.toString());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取版本号
     */
    private String getLocalVersionName() {
        // Reads the versionName of this app's own package through the activity's PackageManager.
        PackageManager packageManager = mActivity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * 获取外网IP
     */
    private void getIP() {
        // The IP lookup runs off the handler's thread. Calling sendMessage from that thread queues
        // the result back on this handler as message 10.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String netIp = NetworkUtils.getNetIp();
                Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = netIp;
                sendMessage(msg);
            }
        }.start();
    }

    /**
     * 调用登录接口
     */
    private void sendReadLogin(String url, String json) {
        Log.i("ContentValues", "sendReadLogin:  url：" + url + "     json：" + json);
        OkHttpUtils.postString().url(url)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ReadLoginCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("ContentValues", "onError: " + e.toString());
                        // On a network error the activity is closed as well as the error being
                        // reported.
                        ErrorUtils.serviceError(e.toString());
                        mActivity.finish();
                    }

                    @Override
                    public void onResponse(ReadLogin response, int id) {
						// Only code 0 counts as success. Five result values are saved and
						// login_type is set to eid_login before ExchangeIdhash takes over.
						if(response.getCode() == 0) {
							SPUtils.put(mActivity, "app_eid_code", response.getResult().getAppeidcode());
							SPUtils.put(mActivity, "idhash", response.getResult().getIdhash());
							SPUtils.put(mActivity, "passKey", response.getResult().getPassKey());
							SPUtils.put(mActivity, "login_type", "eid_login");
							SPUtils.put(mActivity, "token", response.getResult().getToken());
							new ExchangeIdhash(mActivity).loginAfter();
						} else {
							Toast.makeText(mActivity, "验证失败，请重新登录", Toast.LENGTH_SHORT).show();
							mActivity.finish();
						}
                    }
                });
    }

}
