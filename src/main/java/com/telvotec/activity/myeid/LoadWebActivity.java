/*
 * General web screen that picks its page from the intent extra "name". onCreate sets up LoadWeb
 * with this activity as the listener, and onWebUrl maps the name to an address and passes it to
 * loadMyUrl. loadMyUrl starts the load and installs a chrome client that toggles the progress
 * layout and sets the header title. A name that matches no case loads nothing.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;
import com.telvotec.engine.LoadWeb;
import com.telvotec.inter.OnWebUrlListener;

public class LoadWebActivity extends BaseActivity implements OnWebUrlListener, View.OnClickListener {
    private WebView webview;
    private LoadWeb loadWeb;
    private Intent intent;
    private LinearLayout ib_arrows;
    private TextView tv_title;
    private LinearLayout ll_progress;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loadweb);
        // Views must be found before LoadWeb is built, because LoadWeb receives the progress
        // layout and the WebView.
        initView();

        intent = getIntent();
        // name must be present: the string switch in onWebUrl and in the progress callback throws
        // NullPointerException on null.
        name = intent.getStringExtra("name");
        loadWeb = new LoadWeb(ll_progress, webview);
        loadWeb.setOnWebUrlListener(this);//添加处理异步请求的接口
        loadWeb.setWeb();//加载页面的设置
    }

    @Override
    public Activity getInstance() {
        return LoadWebActivity.this;
    }

    private void initView() {
        ib_arrows = findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("");
        webview = findViewById(R.id.webview);

        //加载进度条
        ll_progress = findViewById(R.id.ll_progress);

        ib_arrows.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回上一页
            case R.id.ib_arrows:
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onWebUrl() {
        // Names are matched exactly; names grouped under one case share a URL, and unmatched names
        // leave the WebView unloaded.
        switch (name) {
            case "帮助":
                loadMyUrl("https://app-server.example/static/help.html");
                break;
            case "官方网站":
                // Only this case takes its address from the launching intent, in the
                // "url_official" extra.
                String url_official = intent.getStringExtra("url_official");
                loadMyUrl(url_official);
                break;
            case "登录可信":
                loadMyUrl("https://app-server.example/static/abouteid.html");
                break;
            case "登录介绍":
                loadMyUrl("https://app-server.example/static/ezheng.html");
                break;
            case "eID介绍":
                loadMyUrl("https://app-server.example/static/abouteid.html");
                break;
            case "eID办理指南":
                loadMyUrl("http://info-site.example/bizlocation/bizlocation.html");
                break;
            case "常见问题解答":
            case "常见问题":
                loadMyUrl("https://app-server.example/eid/faq");
                break;
            case "用户协议":
            case "钱包":
                loadMyUrl("https://app-server.example/static/myinfo/eidwallet.html");
                break;
            case "自我画像":
                loadMyUrl("https://app-server.example/static/myinfo/huaxiang.html");
                break;
        }
    }

    private void loadMyUrl(String url) {
        webview.loadUrl(url);
        // Each call installs a new chrome client, replacing the previous one.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //当进度加载到100%的时候
                //加载完成
                if (newProgress == 100) {
                    String title = webview.getTitle();
                    Log.i("测试", "标题: " + title);
                    // For "官方网站" the header shows the fixed name instead of the page's own title.
                    switch (name){
                        case "官方网站":
                            title = "官方网站";
                            break;
                    }
                    tv_title.setText(title);
                    //加载中
                    ll_progress.setVisibility(View.INVISIBLE);
                    //加载完成
                    webview.setVisibility(View.VISIBLE);
                } else if (newProgress == 0) {
                    // Progress 0 marks a new load, so the WebView is hidden until that load
                    // reaches 100.
                    ll_progress.setVisibility(View.VISIBLE);//加载中
                    webview.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks are released before the WebView is destroyed.
        loadWeb.releaseAllWebViewCallback();
        webview.destroy();
    }
}
