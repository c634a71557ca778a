/*
 * Receives the result of a WeChat payment and confirms it with the app's servers. onCreate and
 * onNewIntent hand the incoming intent to the SDK, which calls onResp. A paid result is then
 * checked in one of two ways, chosen by the stored wxpay_type: chargePayResult posts to the wallet
 * charge endpoint, and chargePersonalResult queries the order status. Order data is read from the
 * weixinpay preferences, and chargePersonalResult must store requestLogId before paySuccess
 * encodes it. Rejected results end in showDlg, while a confirmed order status loads a result page
 * into the WebView.
 */
package com.telvotec.activity.myeid.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.activity.myeid.R;
import com.telvotec.base.BaseActivity;
import com.telvotec.bean.ChargeResult;
import com.telvotec.bean.PayResult;
import com.telvotec.callback.PayResultCallBack;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.utils.SPUtils;
import com.telvotec.utils.SPUtilsPay;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;
    private LinearLayout ll_root;
    /**
     * Set by chargePersonalResult and read later by paySuccess; it stays null on the wallet path,
     * which never reaches paySuccess.
     */
    private String requestLogId;
    /**
     * URL-encoded forms of requestLogId and the personal idhash, built in paySuccess for the POST
     * body.
     */
    private String requestLogIdCode ;
    private String idHashCode;
    private WebView webView;
    /**
     * Spinner shown until a result page finishes loading; paySuccess and MyWebViewClient hide it.
     */
    private LinearLayout ll_progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        ll_root = findViewById(R.id.ll_root);
        TextView tv_title = findViewById(R.id.tv_title);
        LinearLayout ib_arrows = findViewById(R.id.ib_arrows);

        tv_title.setText("示例平台");

        ib_arrows.setOnClickListener(this);

        webView = findViewById(R.id.wv_pay_result);


        ll_progress = findViewById(R.id.ll_progress);
        // The spinner shows and the WebView stays hidden until a result is known, so an SDK code
        // other than 0, -1 or -2 leaves the screen on the spinner.
        ll_progress.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);

        // handleIntent below needs this instance; it reads the SDK result from the intent and
        // calls onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);

    }

    @Override
    public Activity getInstance() {
        return this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest delivery when the running instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        PayResp payResp = (PayResp) resp;
        // 5: WeChat pay command
        if (resp.getType() == 5) {
            // Only 0, -1 and -2 are handled; any other code shows nothing and leaves the screen as
            // it is.
            if (payResp.errCode == 0) {
                // Any wxpay_type other than congzipay, including the empty default, goes to the
                // order status check.
                if (TextUtils.equals((String) SPUtilsPay.get(this, "wxpay_type", ""), "congzipay")) {
                    chargePayResult();
                } else {
                    chargePersonalResult();
                }
            } else if (payResp.errCode == -1) {
                showDlg("支付失败");
            } else if (payResp.errCode == -2) {
                showDlg("您已取消支付");

            }
        }
    }

    private void chargePayResult() {
        // Values missing from preferences are sent as empty strings.
        SharedPreferences weixinpay = getSharedPreferences("weixinpay", Context.MODE_PRIVATE);
        String orderNo = weixinpay.getString("orderNo", "");
        final String app_eid_code = (String) SPUtils.get(this, "app_eid_code", "");
        final String idhash = (String) SPUtils.get(this, "idhash", "");
        Log.i("测试：", "appeidcode: " + app_eid_code + "  idhash：" + idhash + "   orderNo：" + orderNo+"   地址：https://api.example/wallet/chargeMoney");
        // Form-encoded POST; parseNetworkResponse turns the JSON body into a ChargeResult, and
        // onResponse receives it as Object and casts it back.
        OkHttpUtils
                .post()
                .url("https://api.example/wallet/chargeMoney")
                .addParams("appeidcode", app_eid_code)
                .addParams("idhash", idhash)
                .addParams("orderNo", orderNo)
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {

                    @Override
                    public ChargeResult parseNetworkResponse(Response response, int id) throws Exception {
                        String result = response.body().string();
                        Log.i("成功", "onResponse: " + result);
                        return new Gson().fromJson(result, ChargeResult.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("错误：", "onError: " + e.toString());
                        // A failed request goes to ErrorUtils and shows no dialog, so the screen
                        // stays open on its spinner.
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        payChargeResponse((ChargeResult) response);
                    }
                });
    }

    private void payChargeResponse(ChargeResult chargeResult) {
        // Success needs both code 0 and the exact memo text; it closes the screen without a
        // dialog, and anything else shows the failure dialog.
        if (chargeResult.getCode()==0) {
            if (TextUtils.equals(chargeResult.getResult().getMemo(), "充值成功")) {
                finish();
            } else {
                showDlg("支付失败");
            }
        } else {
            showDlg("支付失败");
        }
    }

    private void chargePersonalResult() {
        SharedPreferences weixinpay = getSharedPreferences("weixinpay", Context.MODE_PRIVATE);
        // Kept in a field, not a local, because paySuccess encodes it after the status call
        // returns.
        requestLogId = weixinpay.getString("requestLogId", "");

        final String orderNo = weixinpay.getString("orderNo", "");

        // orderNo is appended to the query string as read, without URL encoding.
        String url = "https://order.example/order/getPayStatus?orderNo=" + orderNo;
        Logger.i("订单号：" + url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new PayResultCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(PayResult response, int id) {
                        payResponse(response);
                    }
                });
    }

    private void payResponse(PayResult payResult) {

        Logger.i(payResult.getPayResult());
        // Statuses are compared as strings: 00 leads to paySuccess, 01 shows the server's msg, and
        // 02 shows the failure dialog; null or any other value does nothing.
        if("00".equals(payResult.getPayResult())){
            paySuccess();
        }else if("01".equals(payResult.getPayResult())){
            showDlg(payResult.getMsg());
        }else if("02".equals(payResult.getPayResult())){
            showDlg("支付失败");
        }

    }

    /**
     * Confirming the dialog finishes the activity, so every failure path ends this screen. Nothing
     * is shown once the screen is finishing.
     */
    private void showDlg(String str) {
        // 页面已关闭（例如等待结果时点了返回）就不再弹框
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }
    private void paySuccess() {
        // Read at call time; an empty default is encoded and sent as an empty idhash value.
        String personal_idhash = (String) SPUtils.get(this, "personal_idhash", "");

        webView.setVisibility(View.VISIBLE);

        ll_progress = findViewById(R.id.ll_progress);
        ll_progress.setVisibility(View.INVISIBLE);


        try {

            // Java always supports UTF-8, so the catch is not expected to run. Encoding keeps
            // characters such as & and = from breaking the form body; for example "a=b" becomes
            // "a%3Db".
            requestLogIdCode = URLEncoder.encode(requestLogId, "utf-8");

            idHashCode = URLEncoder.encode(personal_idhash, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Builds a form body such as requestLogId=abc&idhash=x%2By; postUrl sends it as the POST
        // body of the page request.
        String postData ="requestLogId="+ requestLogIdCode + "&idhash=" + idHashCode;
        Logger.i("参数：" + postData);
        WebSettings settings = webView.getSettings();
        // No cache, so each visit fetches a fresh result page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setBuiltInZoomControls(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        settings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        // MyWebViewClient keeps navigation inside this WebView and swaps the spinner for the page
        // when loading ends.
        webView.setWebViewClient(new MyWebViewClient());
        webView.postUrl("https://partner.example/ccx/credit/score/query", postData.getBytes());

    }


    @Override
    public void onClick(View v) {
        // Only the back arrow registers this listener, so any click here closes the screen.
        finish();
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.i("跳转链接"+url);
            // Every link loads in this same WebView, and returning true stops the system from
            // opening it elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops loading a page whose certificate check fails.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs on each finished load, so the spinner is gone after the first page completes.
            ll_progress.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }


}
