/*
 * Sends the two server requests for binding a bank card: asking for a phone verification code,
 * then submitting that code. Each method reads String values from the caller's map, posts them as
 * form fields and parses the body with Gson. It then calls the listener's success method on code 0
 * or its failure method otherwise. submitBankCard sends only appeidcode, idhash, verificationId
 * and verificationCode, not the card details.
 */
package com.telvotec.model;

import android.util.Log;

import com.telvotec.bean.BindBankCard;
import com.telvotec.bean.VerificationCode;
import com.telvotec.contract.VerifyPhoneContract;
import com.telvotec.engine.ErrorUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class VerifyPhoneModelImpl implements VerifyPhoneContract.Model {

	@Override
	public void sendVerificationCode(HashMap<String, Object> map,
			final VerifyPhoneContract.OnVerificationCodeListener listener) {

		// Each value is cast to String, so the map must hold Strings under these keys; a
		// non-String value throws ClassCastException, and a missing key gives null.
		String bankId = (String) map.get("bankId");
		String bankcardNo = (String) map.get("bankcardNo");
		String cardType = (String) map.get("cardType");
		String mobilePhone = (String) map.get("mobilePhone");
		String app_eid_code = (String) map.get("appeidcode");
		String idhash = (String) map.get("idhash");
		Log.i("测试：", "appeidcode: " + app_eid_code + "  idhash：" + idhash
				+ "   地址：https://service.example/wallet/sendBankVerificationCode");
		// 网络请求
		OkHttpUtils.post().url("https://service.example/wallet/sendBankVerificationCode")
				.addParams("appeidcode", app_eid_code)
				.addParams("idhash", idhash).addParams("bankId", bankId)
				.addParams("bankcardNo", bankcardNo)
				.addParams("cardType", cardType)
				.addParams("mobilePhone", mobilePhone)
				.addHeader("content-type", "application/x-www-form-urlencoded")
				.build().execute(new Callback() {

				@Override
				public VerificationCode parseNetworkResponse(Response response,
						int id) throws Exception {
					// Callback is used raw, so whatever this returns reaches onResponse typed as
					// Object and is cast back there.
					String result = response.body().string();
					Log.i("成功", "onResponse: " + result);
					return new Gson().fromJson(result, VerificationCode.class);

				}

			@Override
			public void onError(Call call, Exception e, int id) {
				Log.i("错误：", "onError: " + e.toString());
				// Request errors go only to ErrorUtils and neither listener method is called, so
				// callers cannot count on getting one of them.
				ErrorUtils.serviceError(e.toString());
			}

			@Override
			public void onResponse(Object response, int id) {
				VerificationCode verificationCode = (VerificationCode) response;
				int code = verificationCode.getCode();
				if (code == 0) {
					listener.onSendCodeSuccess(verificationCode);
				} else {
					String desc = verificationCode.getDesc();
					// On failure only the server's desc is passed, while on success the whole
					// VerificationCode bean is passed.
					listener.onSendCodeDefeat(desc);
				}
			}


		});
	}

	@Override
	public void submitBankCard(HashMap<String, Object> map,
			final VerifyPhoneContract.OnBindBankCardListener listener) {

		// The same String-cast rule as in sendVerificationCode applies to these four keys.
		String appeidcode = (String) map.get("appeidcode");
		String idhash = (String) map.get("idhash");
		Log.i("测试：", "appeidcode: " + appeidcode + "  idhash：" + idhash
				+ "   地址：https://service.example/wallet/bindBankcard");
		String verificationId = (String) map.get("verificationId");
		String verificationCode = (String) map.get("verificationCode");
		// 网络请求
		OkHttpUtils.post().url("https://service.example/wallet/bindBankcard")
				.addParams("appeidcode", appeidcode).addParams("idhash", idhash)
				.addParams("verificationId", verificationId)
				.addParams("verificationCode", verificationCode)
				.addHeader("content-type", "application/x-www-form-urlencoded").build()
				.execute(new Callback() {

					@Override
					public BindBankCard parseNetworkResponse(Response response,
							int id) throws Exception {
						String result = response.body().string();
						Log.i("成功", "onResponse: " + result);
						return new Gson().fromJson(result, BindBankCard.class);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("错误：", "onError: " + e.toString());
						ErrorUtils.serviceError(e.toString());
					}

					@Override
					public void onResponse(Object response, int id) {
						BindBankCard bindBankCard = (BindBankCard) response;
						int code = bindBankCard.getCode();
						if (code == 0) {
							listener.submitVerifySuccess(bindBankCard);
						}else{
							// submitVerifyDefeat takes no arguments, so the desc of a non-zero
							// code is not passed on.
							listener.submitVerifyDefeat();
						}
					}
				});
	}
}
