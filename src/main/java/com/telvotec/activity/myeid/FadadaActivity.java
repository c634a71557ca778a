/*
 * Shows a title bar with a right-hand button that loads a fixed demo web page into an embedded
 * WebView. initView binds the views and makes the activity the click listener for them. onClick
 * closes the screen on the back arrow and calls loadHtml on the right button. loadHtml swaps the
 * visible container for the progress layout, starts the load and configures the WebView, and the
 * inner client hides the progress layout again when a page finishes.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;

/**
 * 法大大电子签名页面
 * webview的应用
 */
public class FadadaActivity extends BaseActivity implements  View.OnClickListener {
    private LinearLayout ib_arrows;
    private TextView tv_title;
    private ImageView iv_right_away;
    private WebView web_fadada;
    private LinearLayout ll_progress;
    /**
     * Container hidden by loadHtml when a load starts.
     */
    private LinearLayout ll_fadada;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fadada);
        initView();
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    /**
     * Every registered view shares this activity as listener, so onClick tells them apart by view
     * id.
     */
    private void initView() {
        ib_arrows= findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        iv_right_away= findViewById(R.id.iv_right_away);
        web_fadada=findViewById(R.id.web_fadada);
        ll_progress=findViewById(R.id.ll_progress);
        ll_fadada=findViewById(R.id.ll_fadada);
        tv_title.setText("法大大");
        //事件监听
        ib_arrows.setOnClickListener(this);
        iv_right_away.setOnClickListener(this);
        web_fadada.setOnClickListener(this);
        ll_progress.setOnClickListener(this);
        ll_fadada.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_arrows:
                finish();
                break;
            case R.id.iv_right_away:
                //跳转
                loadHtml();
                break;
        }
    }

    /**
     * Each press issues the load again and replaces the WebView's clients and settings, so
     * repeated presses restart the page.
     */
    private void loadHtml() {
       /*
       显示progressbar，
       WEB加载完成后隐藏progressbar
       */
        ll_fadada.setVisibility(View.INVISIBLE);
        ll_progress.setVisibility(View.VISIBLE);
        web_fadada.loadUrl("https://www.fadada.com/static/demo/index.html");

        //不使用缓存
        WebSettings settings = web_fadada.getSettings();
        // The settings and clients below are applied right after the load call, on the same
        // WebView.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置允许WebView使用JavaScript
        settings.setJavaScriptEnabled(true);
        //缩放操作
        settings.setBuiltInZoomControls(true);//设置支持缩放
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);// 缩放至屏幕的大小
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        web_fadada.setWebChromeClient(new WebChromeClient());
        //webview跳转时，在自己的webview中跳转，而不是跳转到系统自带的浏览器
        web_fadada.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Keeps navigation inside web_fadada and ends the progress display when a page has loaded.
     */
    class MyWebViewClient extends WebViewClient {
        //点击链接时在本webview中加载，而不是用系统浏览器（或其它app）处理
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            // Returning true tells the WebView the url is handled here, so it is not passed to an
            // external browser; the loadUrl above does the loading.
            return true;
        }

        //当网页开始加载时调用
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        //网页加载完成后隐藏进度条，显示webview
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, including pages reached through links, so the progress
            // layout stays gone after the first load.
            ll_progress.setVisibility(View.GONE);
            web_fadada.setVisibility(View.VISIBLE);
        }
    }
}
