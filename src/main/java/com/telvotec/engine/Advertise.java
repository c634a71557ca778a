/*
 * A JavaScript bridge object that hands the page the clicked ad or service record as JSON.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.telvotec.bean.Recommend;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

/**
 * 广告页面的js接口（"jsInterface"）：把点击的广告/服务的数据交给网页
 */
public class Advertise {

	Activity activity;

	Recommend.ResultObject adObject;

	public Advertise(Activity activity, Recommend.ResultObject adObject) {
		this.activity = activity;
		this.adObject = adObject;
	}

	/**
	 * 由js调用，返回广告数据的json（name、openUrl、appId、hsToken 等字段）
	 */
	@JavascriptInterface
	public String getAdData() {
		// Serialized on each call, so the page gets the current fields of the object passed in.
		String json = new Gson().toJson(adObject);
		Logger.i("js获取广告数据" + json);
		return json;
	}

}
