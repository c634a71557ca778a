/*
 * Loads the four home-page data sets with separate GET requests: carousel ads, recommended
 * services, large images and hot services. Each request carries the User-Agent header from
 * UserAgent and is parsed by a typed callback. On code 0 the result goes to the matching ShowInfo
 * method; otherwise the server's desc is shown through NoNetWork, and request errors go to
 * ErrorUtils. The four calls do not depend on each other, share only mShowInfo, and may complete
 * in any order.
 */
package com.telvotec.model;

import android.util.Log;

import com.telvotec.bean.BigImage;
import com.telvotec.bean.HotAd;
import com.telvotec.bean.Recommend;
import com.telvotec.callback.BigImageCallBack;
import com.telvotec.callback.HotAdCallBack;
import com.telvotec.callback.RecommendCallBack;
import com.telvotec.contract.HomeFragmentContract;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.myeid.MyApplication;
import com.telvotec.ui.NoNetWork;
import com.telvotec.utils.LogUtils;
import com.telvotec.utils.UserAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/*
 * model控制板块获取数据，只需要和presenter交互
 */
public class HomeFragmentModelImpl implements HomeFragmentContract.Model{
	/**
	 * Receiver for all four results, set in the constructor.
	 */
	HomeFragmentContract.ShowInfo mShowInfo;
	public HomeFragmentModelImpl(HomeFragmentContract.ShowInfo showInfo) {
		this.mShowInfo=showInfo;
		
	}
	@Override
	public void getAdShowData() {
		// 网络请求获取轮播图的数据
		Log.i("测试", "请求头: "+UserAgent.getUserAgent());
		OkHttpUtils.get().addHeader("User-Agent",UserAgent.getUserAgent()).url("https://service.example/carouselFigure/list").build().execute(new HotAdCallBack() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtils.e("轮播图："+e.toString());

					// Request errors are reported through ErrorUtils only, and mShowInfo gets no
					// call.
					ErrorUtils.serviceError(e.toString());


			}
			
			@Override
			public void onResponse(HotAd response, int id) {
				//code为0成功获取数据
				int code=response.getCode();
				// Code 0 means success; any other code shows response.getDesc() in a NoNetWork
				// message, and adShow is not called.
				if(code==0){
					//获取网络数据成功
					mShowInfo.adShow(response.getResult());
				}else{
					//请求网络数据失败
					NoNetWork.showNoNet(MyApplication.mContext,response.getDesc());
				}
			}
		});
	}

	@Override
	public void getRecommendData() {
		OkHttpUtils.get().addHeader("User-Agent",UserAgent.getUserAgent()).url("https://service.example/recommendService/list").build().execute(new RecommendCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtils.e(e.toString());
				ErrorUtils.serviceError(e.toString());
			}
			@Override
			public void onResponse(Recommend response, int id) {
				// code为0成功获取数据
				int code = response.getCode();
				if (code == 0) {
					mShowInfo.recommendShow(response.getResult());
				} else {
					NoNetWork.showNoNet(MyApplication.mContext, response.getDesc());
				}
				
			}
		});
	}

	@Override
	public void getBigImageData() {
		OkHttpUtils.get().addHeader("User-Agent",UserAgent.getUserAgent()).url("https://service.example/pictureService/list").build().execute(new BigImageCallBack() {
			
			@Override
			public void onResponse(BigImage response, int id) {
				// code为0 成功获取数据
				int code = response.getCode();
				if (code == 0) {
					// bigImageShow gets the whole BigImage object rather than getResult(), unlike
					// the other three handlers.
					mShowInfo.bigImageShow(response);
				} else {
					NoNetWork.showNoNet(MyApplication.mContext, response.getDesc());
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtils.e(e.toString());

				ErrorUtils.serviceError(e.toString());

				
			}
		});
	}

	@Override
	public void getHotData() {
		// Reuses RecommendCallBack because hot services are parsed as Recommend; only the URL and
		// the hotShow target differ from getRecommendData.
		OkHttpUtils.get().addHeader("User-Agent",UserAgent.getUserAgent()).url("https://service.example/hotService/list").build().execute(new RecommendCallBack() {
			
			@Override
			public void onResponse(Recommend response, int id) {
				// code为0 成功获取数据
				int code = response.getCode();
				if (code == 0) {
					mShowInfo.hotShow(response.getResult());
				} else {
					NoNetWork.showNoNet(MyApplication.mContext, response.getDesc());
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtils.e(e.toString());
				ErrorUtils.serviceError(e.toString());
			}
		});
	}


}
