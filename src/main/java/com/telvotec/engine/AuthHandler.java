/*
 * Turns a verification-result message into a stored outcome for the activity that sent it.
 * handleMessage unpacks the map in msg.obj and reads identity fields from its extra JSON. For a
 * what of 1 it merges those fields into the result JSON and posts them with getResultData. The
 * server's code then picks the text that jumpPage stores before it finishes the activity.
 * mActivity holds the activity from the latest message, and the network callback uses it later, so
 * a message handled before a reply arrives changes which activity that reply finishes.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvotec.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHandler extends Handler {

    /**
     * Set on each handled message before any JSON parsing, so a parse failure can still finish
     * that activity.
     */
    private Activity mActivity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Any failure in this block, such as a missing key, a wrong cast or bad JSON, is
            // caught below, which stores a failure and finishes the activity.
            Map map = (Map) msg.obj;
            String result = (String) map.get("result");
            String extra = (String) map.get("extra");
            mActivity = (Activity) map.get("activity");
            Log.i("ContentValues", "extra：");
            // extra must be a JSON object holding biz_sequence_id, name and idNum; getString
            // throws if any of them is absent, and that lands in the catch.
            JSONObject objectExtra = new JSONObject(extra);
            String biz_sequence_id = objectExtra.getString("biz_sequence_id");
            String name = objectExtra.getString("name");
            String idNum = objectExtra.getString("idNum");

            switch (msg.what) {
                // PKI verification result
                case 1:
                    Log.i("ContentValues", "PKI：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // The three fields are added beside the fields already in result, and any
                    // field with the same name is replaced, e.g. a name already in result is
                    // overwritten.
                    jsonObject.put("biz_sequence_id", biz_sequence_id);
                    jsonObject.put("name", name);
                    jsonObject.put("idNum", idNum);
                    getResultData(jsonObject.toString());

                    break;
                // HMAC verification result
                case 0:
                    // A what of 0 only logs the result; nothing is stored and the activity stays
                    // open.
                    Log.i("ContentValues", "HMAC: " + result);

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            jumpPage("认证失败");
        }
    }

    private void getResultData(String json) {
        String url = "https://api-server.example/eid/saveNameAndIdcard";
        Log.i("ContentValues", "json: ");
        Log.i("ContentValues", "url: " + url);
        OkHttpUtils.postString()
                .url(url)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport error only ErrorUtils reports it; no result is stored and
                        // the activity is not finished.
                        Log.i("错误：", "onError: " + e.toString());
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(String json, int id) {
                        Log.i("成功", "onResponse: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            // Only a code of 0 counts as success; any other number stores the
                            // failure text.
                            if (code == 0) {
                                jumpPage("认证成功");
                            } else {
                                jumpPage("认证失败");
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON or has no code is only printed; no result is
                            // stored and the activity stays open.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void jumpPage(String result) {
        // The outcome is written to shared preferences under result before finish, so the screen
        // that resumes next can read it.
        SPUtils.put(mActivity, "result", result);
        mActivity.finish();
    }
}
