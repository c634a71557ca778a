/*
 * Hosts a web service page with a native bottom menu. On creation it reads the tapped item from
 * the intent and stored credentials from SPUtils, URL-encodes the credentials and POSTs them with
 * the item's ids to a service endpoint in the WebView. A WebChromeClient swaps the progress layout
 * and the WebView at progress 0 and 100, copies the page title into the title bar and shows or
 * hides the bottom menu for two specific titles. Bottom tabs either open small popups or load
 * fixed pages, each hiding the menu, while the inner WebViewClient keeps navigation in the WebView
 * and reveals a close button once history exists. onDestroy clears a static WebView callback
 * through reflection.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;
import com.telvotec.bean.Recommend;
import com.telvotec.utils.SPUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

public class FlowActivity extends BaseActivity implements  View.OnClickListener {

    private static final String TAG = "FlowActivity";
    private LinearLayout ib_arrows;
    private TextView tv_title;
    private WebView webview;
    private LinearLayout ll_menu3;
    private LinearLayout basefunction;
    private LinearLayout healthfile;
    private LinearLayout baseinfo;
    /**
     * Replaced on every showBasePop call; only the latest popup is dismissed from onClick.
     */
    private PopupWindow basePop;
    /**
     * Health-record popup, rebuilt on every showPop call.
     */
    private PopupWindow popupWindow;
    /**
     * Item passed in under the "click_object" extra; its app id and token go into the POST body.
     */
    private Recommend.ResultObject mResultObject;
    /**
     * Divider above the bottom menu; it is always shown or hidden together with ll_bottom.
     */
    private View view;
    private LinearLayout ll_bottom;
    private String idHashCode;
    private LinearLayout ll_progress;
    /**
     * Close button, kept invisible until the WebView has history to go back to.
     */
    private TextView mTv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow);
        initView();

    }

    @Override
    public Activity getInstance() {
        return this;
    }

    /**
     * initData runs before the click listeners are set, so the POST request is already issued when
     * the tabs become clickable.
     */
    private void initView() {
        mTv_close = findViewById(R.id.tv_close);
        ib_arrows= findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        webview = findViewById(R.id.webview);
        TextView tv_tab1 = findViewById(R.id.tv_tab1);
        TextView tab2 = findViewById(R.id.tab2);
        TextView tab3 = findViewById(R.id.tab3);
        tv_tab1.setText("基础功能");
        tab2.setText("健康档案");
        tab3.setText("基本信息");
        view = findViewById(R.id.view);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_progress = findViewById(R.id.ll_progress);

        //设置底部menu可见
        view.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.VISIBLE);

        ll_menu3 = findViewById(R.id.ll_menu3);
        // ll_menu3 starts invisible, so only the tabs bound below can be used.
        ll_menu3.setVisibility(View.INVISIBLE);
        basefunction = findViewById(R.id.basefunction);
        healthfile = findViewById(R.id.healthfile);
        baseinfo = findViewById(R.id.baseinfo);
        // Title starts empty and is filled from the page title once loading reaches 100.
        tv_title.setText("");
        initData();
        //事件监听
        ib_arrows.setOnClickListener(this);
        basefunction.setOnClickListener(this);
        healthfile.setOnClickListener(this);
        baseinfo.setOnClickListener(this);
        //根据webview是否可以回退 来动态设置  关闭按钮
        mTv_close.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds and sends the form POST, then configures the WebView and its progress handling.
     */
    private void initData() {
        try {
            mResultObject = (Recommend.ResultObject) getIntent().getSerializableExtra("click_object");
            // The client is set before the request so links on the first page already stay inside
            // the WebView.
            webview.setWebViewClient(new MyWebViewClient());

            // Keys absent from SPUtils fall back to the empty string, which is then encoded and
            // sent as an empty value.
            String appeidcode = (String) SPUtils.get(this, "app_eid_code", "");
            String idhash = (String) SPUtils.get(this, "idhash", "");
            String token = (String) SPUtils.get(this, "token", "");
            String passKey = (String) SPUtils.get(this, "passKey", "");

            // Encoding keeps reserved characters from breaking the form body, e.g. "a+b=c" becomes
            // "a%2Bb%3Dc" and cannot be read as an extra field.
            String appeidcodeencode = URLEncoder.encode(appeidcode, "utf-8");
            String idhashencode = URLEncoder.encode(idhash, "utf-8");
            String tokenencode = URLEncoder.encode(token, "utf-8");
            String passKeyencode = URLEncoder.encode(passKey, "utf-8");

            //拼接参数
            String postData = "serviceAppId=" + mResultObject.getAppId() +
                    "&appId=YOUR_APP_ID" +
                    "&appeidcode=" + appeidcodeencode+
                    "&idhash="+idhashencode+
                    "&token="+tokenencode+
                    "&hsToken="+mResultObject.getHsToken()+
                    "&passKey="+passKeyencode;
            // The concatenated string is sent as the request body, so the page arrives as the
            // response to this POST.
            webview.postUrl("https://service.example/hotService/getDetail", postData.getBytes());
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure nothing is posted, but the settings and chrome client below
            // are still applied.
            e.printStackTrace();
        }
        //不使用缓存
        WebSettings settings = webview.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置允许WebView使用JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);// 缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        //根据加载进度切换进度条、标题和底部menu
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 means the page is loaded, so its title is now available to copy.
                if (newProgress == 100) {
                    //加载完毕
                    String title = webview.getTitle();
                    Log.i(TAG, "标题：" + title);
                    tv_title.setText(title);
                    // Only these two titles change the bottom menu; any other title leaves it as
                    // the last action set it.
                    if ("首页".equals(title)) {
                        //设置底部menu可见
                        FlowActivity.this.view.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                    } else if ("未建档".equals(title)) {
                        FlowActivity.this.view.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                    }
                    ll_progress.setVisibility(View.INVISIBLE);
                    webview.setVisibility(View.VISIBLE);
                } else if (newProgress == 0) {
                    ll_progress.setVisibility(View.VISIBLE);
                    webview.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    /**
     * 点击事件的监听
     */
    @Override
    public void onClick(View v) {
        // Handles the activity's own views, the close button and the views inflated into the
        // popups, all distinguished by id.
        switch (v.getId()) {
            case R.id.tv_close:
                finish();
                break;
            // The back arrow steps back through WebView history first and only closes the screen
            // once nothing is left to go back to.
            case R.id.ib_arrows:
                //回退
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
            // This id exists only inside the view inflated by showBasePop, so basePop has been
            // created before this case can run.
            case R.id.check_constitution:
                basePop.dismiss();
                //设置底部menu不可见
                view.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                //跳转  体质辨识
                webview.loadUrl("https://partner.example/flow/bmi");
                break;
            // This and the next two ids come from the showPop layout, so popupWindow is set before
            // these cases run.
            case R.id.before_history:
                popupWindow.dismiss();
                //设置底部menu不可见
                view.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                //跳转
                webview.loadUrl("https://partner.example/flow/checkList");
                break;
            case R.id.inheritance_history:
                popupWindow.dismiss();
                //设置底部menu不可见
                view.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                //跳转
                webview.loadUrl("https://partner.example/flow/followList");
                break;
            case R.id.personal_info:
                popupWindow.dismiss();
                //设置底部menu不可见
                view.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                //跳转
                webview.loadUrl("https://partner.example/flow/vitalSigns");
                break;
            case R.id.basefunction:
                Log.i(TAG, "onClick: 基础功能被点击了");
                //基础功能的pop弹窗
                showBasePop(v);
                break;
            case R.id.healthfile:
                //健康档案的pop弹窗
                showPop(v);
                break;
            // Unlike the other two tabs, this one loads its page directly without a popup.
            case R.id.baseinfo:
                //设置底部menu不可见
                view.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                //跳转
                webview.loadUrl("https://partner.example/flow/baseInfo?flag=1");
                break;
            default:
                break;

        }
    }

    //基础功能的pop弹窗
    private void showBasePop(View v) {
        View view = View.inflate(this, R.layout.pop_base_flow, null);
        TextView check_constitution = view.findViewById(R.id.check_constitution);
        check_constitution.setOnClickListener(this);
        // Width and height are converted from dp, e.g. 104 dp at density 2.0 gives 208 px.
        basePop = new PopupWindow(view, dp2px(this, 104), dp2px(this, 50));
        Log.i(TAG, "showBasePop: -------------");
        basePop.setOutsideTouchable(true);
        // An empty background is set together with setOutsideTouchable so that a touch outside the
        // popup closes it.
        basePop.setBackgroundDrawable(new BitmapDrawable());
        //获取控件在窗口上的位置
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        //showAtLocation(v: parent，gravity: 弹窗的位置，x: 弹窗的原点x坐标 y: 弹窗的原点y坐标);
        basePop.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - basePop.getHeight());
    }

    //健康档案的pop弹窗
    private void showPop(View v) {
        View view = View.inflate(this, R.layout.pop_flow, null);
        TextView before_history = view.findViewById(R.id.before_history);
        TextView inheritance_history = view.findViewById(R.id.inheritance_history);
        TextView personal_info = view.findViewById(R.id.personal_info);
        before_history.setOnClickListener(this);
        inheritance_history.setOnClickListener(this);
        personal_info.setOnClickListener(this);
        // Sized to hold three entries, 104 by 152 dp.
        popupWindow = new PopupWindow(view, dp2px(this, 104), dp2px(this, 152));
        //设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //获取控件在窗口上的位置
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        //showAtLocation(v: parent，gravity: 弹窗的位置，x: 弹窗的原点x坐标 y: 弹窗的原点y坐标);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 3.0 gives 150.5
     * and then 150, and 1.5 dp at density 1.5 gives 2.75 and then 2.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Keeps link navigation in this WebView and cancels loads that have certificate errors.
     */
    class MyWebViewClient extends WebViewClient {

        //点击链接时在本webview中加载，并根据是否可以回退设置关闭按钮
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "跳转链接" + url);
            // History is checked before the new url loads, so a link clicked on the first page
            // leaves the button hidden and it appears from the next click on; its click listener
            // is attached only here.
            if (webview.canGoBack()) {
                mTv_close.setVisibility(View.VISIBLE);
                mTv_close.setClickable(true);
                mTv_close.setOnClickListener(FlowActivity.this);
            } else {
                mTv_close.setVisibility(View.INVISIBLE);
                mTv_close.setClickable(false);

            }
            view.loadUrl(url);
            return true;
        }

        /**
         * Cancelling stops the page from loading when certificate validation fails, instead of
         * continuing.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书错误时取消加载
            handler.cancel();
        }

        //当网页开始加载时调用
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        //当网页加载完成时调用
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }

    /**
     * webview 释放，回收
     */
    @Override
    protected void onDestroy() {
        // Runs after the superclass teardown and releases the static callback that can hold onto
        // the WebView.
        super.onDestroy();

        releaseAllWebViewCallback();
    }

    /**
     * webview 释放，回收
     */
    public void releaseAllWebViewCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }
}
