/*
 * Drives a QR scan from the scanned text to a card read. Message 0 carries the scanned text and
 * the scanning QrCodeActivity, and getQrInfo posts the text to an analysis endpoint. On code 0 it
 * keeps the returned qr object and asks the activity to show a notice, registering this handler as
 * the listener. Other codes open DecryfailureActivity with a JSON summary whose scan_code gives
 * the kind of failure. When the reply 0201000 comes back through onNotice, parseData unpacks the
 * qr fields, and the type picks an HMAC or PKI read in BlueFindEidActivity, which is told to
 * report to ReadHandler by class name.
 */
package com.telvotec.engine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.pelveno.activity.BlueFindEidActivity;

import com.zbar.lib.DecryfailureActivity;
import com.zbar.lib.QrCodeActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHandler extends Handler implements QrCodeActivity.OnNoticeListener {

    private String mAppId;
    private String mType;
    private String mBsi;
    private String mUrl;
    private String mDts;
    private JSONObject mData;
    private QrCodeActivity mActivity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Unchecked cast: the sender must put the scan string under scanresult and the
                // activity under activity. mActivity is kept for the callbacks below.
                Map<String, Object> map  = (Map<String, Object>) msg.obj;
                String scanResult = (String) map.get("scanresult");
                mActivity = (QrCodeActivity) map.get("activity");
                getQrInfo(scanResult);
                break;
        }
    }

    /**
     * 获取二维码信息
     */
    private void getQrInfo(String scanResult) {
        // The request runs asynchronously, and its callbacks read mActivity and mData when they
        // fire, not when the request was made.
        OkHttpUtils.post().url("https://api.example/qr/analysis")
                .addParams("qr", scanResult).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("错误：", "onError: " + e.toString());
                        // Network failures are passed to ErrorUtils only, and no failure screen is
                        // opened.
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("成功", "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            JSONObject jsonDefeat = new JSONObject();
                            // The failure intent and JSON are built up front but used only by the
                            // non-zero cases.
                            Intent intent = new Intent(mActivity, DecryfailureActivity.class);
                            switch (code) {
                                // Code 0 stores the qr object in mData. onNotice and the read
                                // methods depend on it, so they must not run before this point.
                                case 0:
                                    JSONObject json = jsonObject.getJSONObject("result");
                                    mData = json.getJSONObject("qr");
                                    mActivity.setOnNoticeListener(MyHandler.this);
                                    mActivity.appnotice(mData, "");
                                    break;
                                // Code -1 maps to scan_code 2 and code -2 maps to scan_code 1,
                                // each with an empty name, icon and detail.
                                case -1:
                                    jsonDefeat.put("target_name", "");
                                    jsonDefeat.put("target_icon", "");
                                    jsonDefeat.put("scan_detail", "");
                                    jsonDefeat.put("scan_code", "2");
                                    intent.putExtra("decryfailure", jsonDefeat.toString());
                                    mActivity.startActivity(intent);
                                    break;
                                case -2:
                                    jsonDefeat.put("target_name", "");
                                    jsonDefeat.put("target_icon", "");
                                    jsonDefeat.put("scan_detail", "");
                                    jsonDefeat.put("scan_code", "1");
                                    intent.putExtra("decryfailure", jsonDefeat.toString());
                                    mActivity.startActivity(intent);
                                    break;
                                // Any other code takes the target name, icon and result_detail
                                // from the response's result object and uses scan_code 3. If
                                // result is absent, the JSONException is only printed and no
                                // screen opens.
                                default:
                                    JSONObject failedResult = jsonObject.getJSONObject("result");
                                    jsonDefeat.put("target_name", failedResult.get("target_name"));
                                    jsonDefeat.put("target_icon", failedResult.get("target_icon"));
                                    jsonDefeat.put("scan_code", "3");
                                    jsonDefeat.put("scan_detail", failedResult.getString("result_detail"));
                                    intent.putExtra("decryfailure", jsonDefeat.toString());
                                    mActivity.startActivity(intent);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onNotice(String reply) {
        try {
            Log.i("ContentValues", "onNotice: " + reply);
            JSONObject jsonObject = new JSONObject(reply);
            // Reply 0201000 goes on to the card read, and 0202001 shows a failure with scan_code
            // 1. Any other reply does nothing.
            if (TextUtils.equals(jsonObject.getString("result"), "0201000")) {
                parseData();
                // HMAC is tested first, so a type containing both substrings reads HMAC. A type
                // containing neither starts nothing.
                if (mType.contains("HMAC")) {
                    readHmac();
                } else if (mType.contains("PKI")) {
                    readPki();
                }
            } else if (TextUtils.equals(jsonObject.getString("result"), "0202001")) {
                JSONObject jsonDefeat = new JSONObject();
                jsonDefeat.put("target_name", "");
                jsonDefeat.put("target_icon", "");
                jsonDefeat.put("scan_detail", "");
                jsonDefeat.put("scan_code", "1");
                Intent intent = new Intent(mActivity, DecryfailureActivity.class);
                intent.putExtra("decryfailure", jsonDefeat.toString());
                mActivity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读卡
     */
    private void readHmac() {
        // The read activity receives the mode, the service id, the handler class name, the raw qr
        // JSON as EXTRA and the decoded DTS text as DATA_TO_SIGN. The QR activity is then
        // finished.
        Intent intent = new Intent(mActivity, BlueFindEidActivity.class);
        intent.putExtra("MODE", "Mode_Blue_Nfc");
        intent.putExtra("SERVICE_ID", "HMAC");
        intent.putExtra("HANDLER", "com.telvotec.engine.ReadHandler");
        intent.putExtra("EXTRA", mData.toString());
        intent.putExtra("DATA_TO_SIGN", mDts);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * Same as readHmac except that SERVICE_ID is PKI.
     */
    private void readPki() {
        Intent intent = new Intent(mActivity, BlueFindEidActivity.class);
        intent.putExtra("MODE", "Mode_Blue_Nfc");
        intent.putExtra("SERVICE_ID", "PKI");
        intent.putExtra("HANDLER", "com.telvotec.engine.ReadHandler");
        intent.putExtra("EXTRA", mData.toString());
        intent.putExtra("DATA_TO_SIGN", mDts);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * 解析二维码得到的数据
     */
    private void parseData() throws JSONException {
        // DTS is Base64-decoded, and the bytes become a String in the platform default charset;
        // URL is percent-decoded as UTF-8. A JSON error is rethrown, so onNotice skips the read.
        // An encoding error is only printed, which leaves mUrl and mType not updated on this pass.
        try {
            mAppId = mData.getString("APP_ID");
            mBsi = mData.getString("BSI");
            String dts = mData.getString("DTS");
            mDts = new String(Base64.decode(dts, Base64.NO_WRAP));
            mUrl = URLDecoder.decode(mData.getString("URL"), "utf-8");
            mType = mData.getString("T");
            Log.i("ContentValues", "解析数据结果: appid：" + mAppId + "   type：" + mType + "   bsi：" + mBsi + "    data_to_sign：" + mDts + "   url:" + mUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
