/*
 * Starts a WeChat payment from a JavaScript call. callWxpay checks that WeChat is installed and
 * that its API level allows payment, then wxPay parses the JSON, saves the request log id and
 * order number to private preferences, and sends a PayReq. When the stored wxpay_type preference
 * is "congzipay", the activity is finished three seconds later.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.telvotec.bean.CallWxPay;
import com.telvotec.utils.SPUtilsPay;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinPay {

    /**
     * The same value registers the app and fills each request's appId.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String MCH_ID = "YOUR_WECHAT_MCH_ID";

    private IWXAPI api;
    private Activity activity;

    public WeiXinPay(Activity activity) {
        this.activity = activity;
    }


    /**
     * 微信支付：由js调用，解析传入的支付参数并拉起微信支付
     */
    @JavascriptInterface
    public void callWxpay(final String payJson) {
        Logger.i("js调用android啦" + payJson);

        // 将该app注册到微信
        api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您没有安装微信", Toast.LENGTH_SHORT).show();
        } else if (!api.isWXAppSupportAPI()) {
            Toast.makeText(activity, "您的微信不支持支付", Toast.LENGTH_SHORT).show();
        } else {
            // Compares the installed WeChat's API level with a fixed minimum; a lower level gets
            // the same toast as the unsupported case.
            boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345 ? true : false;
            if (isPaySupported) {
                wxPay(payJson);
            } else {
                Toast.makeText(activity, "您的微信不支持支付", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void wxPay(String payJson) {
        // payJson must be JSON whose fields map onto CallWxPay.
        CallWxPay callWxPay = new Gson().fromJson(payJson, CallWxPay.class);
        //把requestLogId和orderNo存到本地
        SharedPreferences weixinpay = activity.getSharedPreferences("weixinpay", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = weixinpay.edit();
        edit.putString("requestLogId", callWxPay.getRequestLogId());
        edit.putString("orderNo", callWxPay.getOrderNo());
        // commit() writes synchronously, so both ids are stored before the request goes to WeChat.
        edit.commit();
        PayReq req = new PayReq();
        req.appId = APP_ID;  //appid
        req.partnerId = MCH_ID;  //商户号
        // These fields are copied unchanged from the parsed JSON; only appId and partnerId come
        // from constants.
        req.packageValue = callWxPay.getPackageX(); //扩展字段
        req.timeStamp = callWxPay.getTimestamp();  //时间戳
        req.nonceStr = callWxPay.getNoncestr();   //随机字符串
        req.prepayId = callWxPay.getPrepayid();   //预支付交易会话ID
        req.sign = callWxPay.getSign();   //签名
        api.sendReq(req);


        String wxpay_type = (String) SPUtilsPay.get(activity, "wxpay_type", "");
        // A missing preference falls back to "", which does not match.
        if (TextUtils.equals(wxpay_type, "congzipay")) {
            // The activity is finished 3000 ms after the request is sent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("微信pay", "run: " + Thread.currentThread().getName());
                    //关闭当前页面
                    activity.finish();
                }
            }, 3000);
        }
    }

}
