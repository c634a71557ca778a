/*
 * Fetches the full service list with a GET that carries the app's User-Agent. It passes the parsed
 * Recommend response to the listener given at construction.
 */
package com.telvotec.model;

import com.telvotec.bean.Recommend;
import com.telvotec.callback.RecommendCallBack;
import com.telvotec.contract.MyServiceFragmentContract;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.utils.LogUtils;
import com.telvotec.utils.UserAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/*
 * 我的服务板块model模块, 只和presenter交互
 */
public class MyServiceFragmentModelImpl implements MyServiceFragmentContract.Model {
	MyServiceFragmentContract.OnAllServiceListener mListener;
	public MyServiceFragmentModelImpl(MyServiceFragmentContract.OnAllServiceListener listener) {
		this.mListener=listener;
	}

	@Override
	public void allServiceData() {
		OkHttpUtils.get().addHeader("User-Agent", UserAgent.getUserAgent()).url("https://service.example/allService/list")
		.build().execute(new RecommendCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtils.e(e.toString());

					// Request errors go only to ErrorUtils, and the listener gets no call.
					ErrorUtils.serviceError(e.toString());

			}

			@Override
			public void onResponse(Recommend response, int id) {
					// The code is not checked here: every parsed response, a non-zero code
					// included, reaches onAllService, so the listener must check getCode itself.
					mListener.onAllService(response);
			}
		});
	}

}
