/*
 * Requests a QR code URL for the presenter and tags the request with this device's push
 * registration ID. getQrCode posts busiType PKI3 together with that ID. On code 0 the raw response
 * string goes to GetQrListener.getQr; any other code shows the server's desc through NoNetWork,
 * and request errors go to ErrorUtils.
 */
package com.telvotec.model;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.telvotec.contract.AccreditFragmentContract;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.myeid.MyApplication;
import com.telvotec.ui.NoNetWork;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AccreditFragmentModelImpl implements AccreditFragmentContract.Model {
	AccreditFragmentContract.GetQrListener mGetQrListener;
	public AccreditFragmentModelImpl(AccreditFragmentContract.GetQrListener getQrListener) {
		this.mGetQrListener=getQrListener;
	}

	@Override
	public void getQrCode() {
		//极光推送
		boolean connectionState = JPushInterface.getConnectionState(MyApplication.mContext);
		// The connection state is only logged; the request goes out whatever its value.
		Log.i("测试", "getQr: 连接状态"+connectionState);
		String registrationID = JPushInterface.getRegistrationID(MyApplication.mContext);
		Log.i("测试", "getQr: "+registrationID);
		OkHttpUtils.post().url("https://service.example/qr/getQrcodeUrl")
				.addParams("busiType", "PKI3").addParams("registrationId", registrationID).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.i("错误：", "onError: "+e.toString());

					ErrorUtils.serviceError(e.toString());


			}

			@Override
			public void onResponse(String response, int id) {
				Log.i("成功", "onResponse: "+response);
				try {
					JSONObject json=new JSONObject(response);
					int code=json.getInt("code");
					if(code==0){
						// The whole JSON text is passed rather than the parsed object, so the
						// listener receives unparsed text.
						mGetQrListener.getQr(response);
					}else{
						String desc=json.getString("desc");
						NoNetWork.showNoNet(MyApplication.mContext,desc);
					}
				} catch (JSONException e) {
					// A response that is not JSON, or that lacks code or desc, is only printed; no
					// callback or message follows.
					e.printStackTrace();
				}
			}
		});
	}
}
