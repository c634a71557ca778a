/*
 * Opens the credit authorization page by POSTing the app id, the stored app eID code and the
 * personal id hash as a form body. The WebView stays hidden behind a progress view until a page
 * finishes loading. Links are followed only when their host is credit.example, and the page can
 * call WeiXinPay through the "pay" object. The back arrow simply closes the screen.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;
import com.telvotec.engine.WeiXinPay;
import com.telvotec.utils.SPUtils;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private LinearLayout ll_progress;
	private String item_name;
	private String appId;
	private String appeidCode;
	private String idHashCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		Intent intent = getIntent();
		item_name = intent.getStringExtra("item_name");
		TextView tv_title = findViewById(R.id.tv_title);
		LinearLayout ib_arrows = findViewById(R.id.ib_arrows);
		tv_title.setText("万象信用");
		ib_arrows.setOnClickListener(this);
		// Reads the "personal_idhash" key, not the "idhash" key the other screens use.
		String personal_idhash = (String) SPUtils.get(this, "personal_idhash",
				"");
		String appeidcode = (String) SPUtils.get(this, "app_eid_code", "");
		mWebView = findViewById(R.id.web_personal);
		// Hidden until MyWebViewClient.onPageFinished swaps it with the progress view.
		mWebView.setVisibility(View.INVISIBLE);
		ll_progress = findViewById(R.id.ll_progress);
		ll_progress.setVisibility(View.VISIBLE);

		try {
			// Encoded so the values are safe inside a form body; if encoding threw, a field left
			// unset would be concatenated as the text "null".
			appeidCode = URLEncoder.encode(appeidcode, "utf-8");
			idHashCode = URLEncoder.encode(personal_idhash, "utf-8");
			appId = URLEncoder.encode("YOUR_APP_ID", "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Example tail: code "x" and idhash "a b" give "&Appeidcode=x&idhash=a+b".
		String postData = "appId=" + appId + "&Appeidcode=" + appeidCode
				+ "&idhash=" + idHashCode;

		Logger.i(postData);

		// getBytes uses the default charset, but URL-encoded text is plain ASCII, so the bytes
		// match in any common charset.
		mWebView.postUrl("https://credit.example/ccx/credit/grant/auth/page", postData.getBytes());

		WebSettings settings = mWebView.getSettings();
		// Each load ignores the HTTP cache and always goes to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBuiltInZoomControls(true);// 设置是否构建缩放控件
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);// 设置默认缩放
		settings.setBuiltInZoomControls(true);// 出现缩放工具
		settings.setUseWideViewPort(true);// 使用宽视口
		settings.setJavaScriptEnabled(true);// 支持js

		mWebView.setWebChromeClient(new WebChromeClient());
		// The custom client controls navigation and reveals the page; WebChromeClient is the stock
		// one.
		mWebView.setWebViewClient(new MyWebViewClient());

		// 供网页调用支付
		mWebView.addJavascriptInterface(new WeiXinPay(this), "pay");

	}

	@Override
	public Activity getInstance() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_arrows:
			finish();
			break;
		}
	}

	class MyWebViewClient extends WebViewClient {
		/**
		 * Returning true stops the WebView from navigating by itself. A link on credit.example is
		 * reloaded here with loadUrl, while links to any other host, or with no host, are dropped
		 * silently.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.i("跳转链接" + url);
			// 页面带有支付接口，只在本站内跳转
			if ("credit.example".equals(Uri.parse(url).getHost())) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every page load; after the first one these calls change nothing.
			ll_progress.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		}
	}
}
