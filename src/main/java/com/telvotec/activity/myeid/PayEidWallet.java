/*
 * Shows the wallet top-up page in a WebView. onCreate reads the amount from the intent, sets the
 * shared "wxpay_type" marker to "congzipay", hands the WebView to LoadWeb with this activity as
 * its URL listener, and exposes WeiXinPay to page script. In onWebUrl, the callback registered
 * with LoadWeb, the page URL is built from stored account values plus the amount, then loaded. The
 * back arrow clears the marker before closing, and onDestroy releases LoadWeb's callbacks.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;
import com.telvotec.engine.LoadWeb;
import com.telvotec.engine.WeiXinPay;
import com.telvotec.inter.OnWebUrlListener;
import com.telvotec.utils.SPUtils;
import com.telvotec.utils.SPUtilsPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 钱包通道充值
 */
public class PayEidWallet extends BaseActivity implements View.OnClickListener,
		OnWebUrlListener {

	private LinearLayout ll_arrows;
	private TextView tv_title;
	private WebView webview;
	private LoadWeb loadWeb;
	private LinearLayout ll_progress;
	/**
	 * Amount from the "money" extra; it goes into the query string as received.
	 */
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payeid);
		initView();
		Intent intent = getIntent();
		money = intent.getStringExtra("money");// 金额
		// Marks the current payment as a top-up while this screen is open; the back-arrow handler
		// resets it to an empty string.
		SPUtilsPay.put(this, "wxpay_type", "congzipay");
		loadWeb = new LoadWeb(ll_progress, webview);
		// Registering this activity is what lets LoadWeb call onWebUrl below.
		loadWeb.setOnWebUrlListener(this);
		loadWeb.setWeb();
		// Page JavaScript reaches the WeiXinPay object under the name "pay".
		webview.addJavascriptInterface(new WeiXinPay(this), "pay");

	}

	@Override
	public Activity getInstance() {
		return this;
	}

	private void initView() {
		ll_arrows = findViewById(R.id.ll_arrows);
		tv_title = findViewById(R.id.tv_title);
		webview = findViewById(R.id.webview);
		ll_progress = findViewById(R.id.ll_progress);
		tv_title.setText("余额充值");
		ll_arrows.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_arrows:
			// Cleared before finish so a later payment doesn't see this screen's top-up marker.
			SPUtilsPay.put(PayEidWallet.this, "wxpay_type", "");
			finish();
			break;
		}
	}

	@Override
	public void onWebUrl() {
		String app_eid_code = (String) SPUtils.get(PayEidWallet.this,
				"app_eid_code", "");
		String idhash = (String) SPUtils.get(PayEidWallet.this, "idhash", "");
		try {
			// Each value is encoded on its own so an "&" or "=" inside it can't split the query.
			// If encoding threw, the unencoded values would stay in use.
			app_eid_code = URLEncoder.encode(app_eid_code, "utf-8");
			idhash = URLEncoder.encode(idhash, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: idhash "a b", code "x" and money "10" give "?idhash=a+b&appeidcode=x&money=10",
		// because URLEncoder turns a space into "+".
		String url = "?idhash=" + idhash + "&appeidcode=" + app_eid_code
				+ "&money="+money;
		Log.i("下单：", "https://service.example/wallet/pay" + url);
		webview.loadUrl("https://service.example/wallet/pay" + url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the callbacks LoadWeb set on the WebView when this screen is destroyed.
		loadWeb.releaseAllWebViewCallback();
	}
}
