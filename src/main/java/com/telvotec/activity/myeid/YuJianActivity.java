/*
 * Shows a fixed web page under the title "上门预健". The WebView stays hidden behind a progress layout
 * until MyWebViewClient reports that a page has finished. Links open inside the same WebView. The
 * back control steps back through its history before closing the screen.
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

public class YuJianActivity extends BaseActivity implements View.OnClickListener {
    private String item_name;
    private WebView mWebView;
    private LinearLayout ll_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yujian);
        Intent intent = getIntent();
        item_name = intent.getStringExtra("item_name");
        TextView tv_title = findViewById(R.id.tv_title);
        LinearLayout ib_arrows = findViewById(R.id.ib_arrows);
        tv_title.setText("上门预健");
        ib_arrows.setOnClickListener(this);

        mWebView = findViewById(R.id.web_jieku);
        // The WebView stays invisible and the progress layout visible until onPageFinished swaps
        // them.
        mWebView.setVisibility(View.INVISIBLE);
        ll_progress = findViewById(R.id.ll_progress);
        ll_progress.setVisibility(View.VISIBLE);
        mWebView.loadUrl("http://www.partner.example/companyshow.html");
        WebSettings settings = mWebView.getSettings();
        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);// 设置支持js

        settings.setBuiltInZoomControls(true);// 设置支持缩放

        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        settings.setBuiltInZoomControls(true); // 设置启用内置的缩放功能

        // A wide viewport lets the page's own viewport settings decide the layout width.
        settings.setUseWideViewPort(true);
        // Installing the client keeps link navigation inside this view.
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_arrows:
                if (view.getId() == R.id.ib_arrows) {// 监听返回键
                    // Goes back one page while there is history, so only the first page's back
                    // closes the activity.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        //没有可后退的网页时关闭页面
                        finish();
                    }
                }
                break;
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           Logger.i(url);
            view.loadUrl(url);
            //表示当我们需要跳转到其他网页时，让当前的webView加载该网页
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //隐藏进度条, 显示内容
            ll_progress.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);

        }
    }
}
