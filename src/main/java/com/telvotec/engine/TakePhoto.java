/*
 * Lets a page in a WebView ask HotServiceActivity to open its camera through invokeMethod. Only
 * methods marked with @JavascriptInterface are callable from script.
 */
package com.telvotec.engine;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telvotec.activity.myeid.HotServiceActivity;
import com.telvotec.bean.Recommend;
import com.orhanobut.logger.Logger;

public class TakePhoto {
	
	HotServiceActivity activity;
	
	Recommend.ResultObject hotserviceObject;
	
	WebView webView;
	
	public TakePhoto(HotServiceActivity activity, Recommend.ResultObject hotserviceObject, WebView webView) {
		this.activity = activity;
		this.hotserviceObject = hotserviceObject;
		this.webView = webView;
	}
	
	/**
	 * WebView calls this from a background thread, not the main thread.
	 */
	@JavascriptInterface
	public void invokeMethod (){
		Logger.i("js调用android啦");
		activity.callCamera();
	}

}
