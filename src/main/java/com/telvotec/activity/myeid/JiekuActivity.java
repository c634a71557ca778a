/*
 * Opens a fixed partner web page in a WebView, keeping it hidden behind a progress layout until a
 * page finishes loading. MyWebViewClient loads every clicked link in the same WebView, and the
 * back arrow walks web history before closing.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;
import com.orhanobut.logger.Logger;

/**
 * 加载合作方页面
 */
public class JiekuActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private LinearLayout ll_progress;
    private String item_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jieku);

        item_name = getIntent().getStringExtra("item_name");
        TextView tv_title = findViewById(R.id.tv_title);
        LinearLayout ib_arrows = findViewById(R.id.ib_arrows);
        tv_title.setText("示例合作方联合服务...");

        ib_arrows.setOnClickListener(this);

        mWebView = findViewById(R.id.web_jieku);
        mWebView.setVisibility(View.INVISIBLE);

        //加载进度条
        ll_progress = findViewById(R.id.ll_progress);
        ll_progress.setVisibility(View.VISIBLE);


        mWebView.loadUrl("https://partner-site.example/partner/hr/index");
        WebSettings webSettings = mWebView.getSettings();
        // LOAD_NO_CACHE fetches every page from the network and never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        // This client is what reveals the page: its onPageFinished hides the progress layout.
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public Activity getInstance() {
        // Hands BaseActivity this activity instance.
        return JiekuActivity.this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回上一页
            case R.id.ib_arrows:
                // The arrow steps back through web history first and closes the screen only when
                // no history is left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;

            case R.id.ib_man:
                Intent intent1 = new Intent(JiekuActivity.this, EnterServiceActivity.class);
                intent1.putExtra("item_name", "");
                startActivity(intent1);
                break;
        }
    }

    class MyWebViewClient extends WebViewClient //这个类是WEBVIEW的监听类用于监听WEBVIEW的一些属性
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.i(url);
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
            //网页加载完成，将progressbar消失
            ll_progress.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }
}
