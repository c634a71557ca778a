/*
 * Exchanges the stored idhash for a personal one after login. loginAfter builds a JSON body from
 * the stored idhash and an app id and posts it. On a result code of "00" the new idhash is stored
 * as personal_idhash, MainActivity is started, and both this activity and the login screen are
 * finished. Any other code, or a transport error, only finishes this activity.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telvotec.activity.myeid.LoginActivity;
import com.telvotec.activity.myeid.MainActivity;
import com.telvotec.bean.OtherIdhash;
import com.telvotec.callback.OtherIdhashCallBack;
import com.telvotec.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It adds no message handling of its own; the implicit Handler constructor binds it to the looper
 * of the thread that constructs it, so that thread needs a looper.
 */
public class ExchangeIdhash extends Handler {

    private Activity mActivity;

    public ExchangeIdhash(Activity activity) {
        this.mActivity = activity;
    }

    public void loginAfter() {

        try {
            String idhash = (String) SPUtils.get(mActivity, "idhash", "");
            JSONObject json = new JSONObject();
            json.put("app_id", "YOUR_APP_ID");
            json.put("idhash", idhash);
            getOtherIdhash(json.toString());
        } catch (JSONException e) {
            // If building the JSON fails, the error is only printed and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * 交换idhash
     *
     * @param jsonParams json
     */
    private void getOtherIdhash(String jsonParams) {
        String url = "https://exchange-server.example/getIdhashnew";
        Log.i("ContentValues", "getOtherIdhash: " + url);
        OkHttpUtils.postString()
                .url(url)
                .content(jsonParams)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new OtherIdhashCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("ContentValues", "onError: " + e.toString());
                        ErrorUtils.serviceError(e.toString());
                        mActivity.finish();
                    }

                    @Override
                    public void onResponse(OtherIdhash response, int id) {
                        // The code is compared as text, so only exactly "00" counts; a null code
                        // fails the check and takes the else branch.
                        if (TextUtils.equals("00", response.getResult_code())) {
                            // 取得的idhash存入本地
                            SPUtils.put(mActivity, "personal_idhash", response.getResult().getIdhash());
                            mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                            mActivity.finish();
                            // LoginActivity.instance is a static reference, so it must be set when
                            // this line runs.
                            LoginActivity.instance.finish();
                        } else {
                            Toast.makeText(mActivity, "验证失败，请重新登录", Toast.LENGTH_SHORT).show();
                            mActivity.finish();
                        }
                    }
                });
    }
}
