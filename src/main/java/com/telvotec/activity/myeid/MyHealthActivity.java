/*
 * Health page shown in a WebView. The stored flow idhash and the app id are URL-encoded and sent
 * as a form POST. The WebView stays hidden behind a progress layout until a page finishes. Links
 * then open inside the same WebView.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;
import com.telvotec.utils.SPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyHealthActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_progress;
    private WebView mWebView;
    private String item_name;
    private String idHashCode; //idhashCode 码
    private String appId; //appId 码
    private static final String TAG = "MyHealthActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhealth);
        item_name = getIntent().getStringExtra("item_name");

        TextView tv_title = findViewById(R.id.tv_title);
        LinearLayout ib_arrows = findViewById(R.id.ib_arrows);

        tv_title.setText("我的健康");
        ib_arrows.setOnClickListener(this);

        // Defaults to an empty string when nothing is stored. The empty value is still posted.
        String flow_idhash = (String) SPUtils.get(this, "flow_idhash", "");
        mWebView = findViewById(R.id.webview);
        mWebView.setVisibility(View.INVISIBLE);
        ll_progress = findViewById(R.id.ll_progress);
        ll_progress.setVisibility(View.VISIBLE);
        try {
            // Encoding as UTF-8 keeps characters such as '+' or '&' from breaking the form body;
            // for example, "a+b" becomes "a%2Bb".
            idHashCode = URLEncoder.encode(flow_idhash,"utf-8");
            appId = URLEncoder.encode("YOUR_APP_ID","utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The body takes the form idHash=<encoded>&appId=<encoded>.
        String postData = "idHash="+idHashCode+"&"+"appId="+appId;

        // postUrl sends the bytes as a POST body. After URL encoding they are plain ASCII, so the
        // default charset does not matter.
        mWebView.postUrl("https://health.example/baseinfo", postData.getBytes());
        WebSettings settings = mWebView.getSettings();
        // Every resource is loaded from the network, never from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//只 使用网络加载资源
        settings.setJavaScriptEnabled(true); //支持js脚本
        settings.setBuiltInZoomControls(true); // 设置支持缩放
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//缩放密度
        settings.setBuiltInZoomControls(true);//支持双指缩放
        settings.setUseWideViewPort(true);


        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());

    }

    @Override
    public Activity getInstance() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_arrows: //返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Inner class, so it can reach the activity's progress layout and WebView.
     */
    class MyWebViewClient extends WebViewClient{

        /**
         * Every followed link loads as a GET in this same WebView. Returning true stops the system
         * from handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "跳转链接" + url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This fires for every finished page, but the progress layout is never shown again
            // after the first one.
            ll_progress.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

}
