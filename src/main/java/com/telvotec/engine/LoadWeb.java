/*
 * Configures a WebView for in-app pages, then hands control back through the listener so the
 * caller loads its own address. The chrome client switches between the progress layout and the
 * page: progress 0 shows the progress layout and hides the page, 100 does the reverse, and values
 * in between change nothing. setOnWebUrlListener must be called before setWeb, because setWeb
 * calls the listener unconditionally at its end.
 */
package com.telvotec.engine;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.telvotec.inter.OnWebUrlListener;

import java.lang.reflect.Field;

/**
 * 网页界面的公共设置：WebView 的设置、页内跳转、加载进度条；设置完成后回调 OnWebUrlListener.onWebUrl，
 * 由调用者加载自己的地址（调用者可以再换上自己的 WebChromeClient）。
 */
public class LoadWeb {

    private LinearLayout ll_progress;
    private WebView webView;
    private OnWebUrlListener onWebUrlListener;

    public LoadWeb(LinearLayout ll_progress, WebView webView) {
        this.ll_progress = ll_progress;
        this.webView = webView;
    }

    public void setOnWebUrlListener(OnWebUrlListener onWebUrlListener) {
        this.onWebUrlListener = onWebUrlListener;
    }

    //加载页面的设置
    public void setWeb() {
        WebSettings settings = webView.getSettings();
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许JavaScript和本地存储
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode lays a page out at its declared width and zooms out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //点击链接时在本webview中加载
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each clicked link in this same WebView and returns true, so the link is
                // not handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        //根据加载进度切换进度条和页面
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only the two end values switch views, so a page whose progress never reaches 100
                // keeps the progress layout showing.
                if (newProgress == 100) {
                    ll_progress.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                } else if (newProgress == 0) {
                    ll_progress.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                }
            }
        });
        //设置完成，交给调用者加载页面
        onWebUrlListener.onWebUrl();
    }

    /**
     * webview 释放，回收：清掉平台里静态持有的回调（与 FlowActivity 相同），找不到时什么也不做
     */
    public void releaseAllWebViewCallback() {
        try {
            // The private field is reached by reflection. If the class or field is absent, one of
            // the caught exceptions ends the method quietly.
            Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
            sConfigCallback.setAccessible(true);
            sConfigCallback.set(null, null);
        } catch (NoSuchFieldException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        }
    }
}
