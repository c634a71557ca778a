/*
 * Sends a card verification result to a service and, on success, opens AccreditActivity for the
 * user to grant access. sendVerify first parses business parameters into fields: app id, sequence
 * id, data to sign, target URL, business type and login hash. It then wraps the card result with
 * device details and a timestamp into an info_package and posts it through SendAppnotice. The
 * reply arrives at mHandler, which either hands the ids and the full reply to AccreditActivity or
 * shows a failure toast. Whether the reply succeeds, fails or cannot be parsed, the host activity
 * is finished.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.zbar.lib.utils.SendAppnotice;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAuth {

	private static final String TAG = "ContentValues";

	private String mType;
	private String mAppId;
	private String mBsi;
	private String mDts;
	private String mUrl;
	private Activity mActivity;
	private String mIdHashLogin;

	public RequestAuth(Activity activity){
		mActivity = activity;
	}

	/**
	 * 验证发送
	 * @param cardResult 待发送的验证数据（JSON）
	 * @param data 业务参数（JSON）
	 */
	public void sendVerify(String cardResult,String data){
		try {
			parseData(data);
			String os_version = Build.VERSION.RELEASE;			// 操作系统版本 
			String phone_type = Build.MODEL; 	// 手机型号  
			// cardResult must already be a JSON object; its fields are kept and the business
			// fields below are added to it.
			JSONObject jsonObject = new JSONObject(cardResult);
			jsonObject.put("busi_type", mType);
			jsonObject.put("busi_seq_id", mBsi);
			jsonObject.put("os_version", os_version);
			jsonObject.put("phone_type", phone_type);
			jsonObject.put("app_id", mAppId);
			jsonObject.put("biz_time", getCurrentTime());
			jsonObject.put("isEncrypt", false);
			// busi_type and busi_seq_id are repeated on the outer envelope alongside the nested
			// package.
			JSONObject json = new JSONObject();
			json.put("info_package", jsonObject);
			json.put("busi_type", mType);
			json.put("busi_seq_id", mBsi);
			new SendAppnotice().appnoticeReq("验证", mUrl, json, mHandler, 0);
		} catch (JSONException e) {
			// Reached when parseData rethrows or cardResult is not JSON; no request is sent, the
			// user sees a failure toast and the host activity closes.
			e.printStackTrace();
			Toast.makeText(mActivity, "验证失败", Toast.LENGTH_SHORT).show();
			mActivity.finish();
		}
	}
	
	
	/**
	 * 获取当前时间（yyyyMMddHHmmss）
	 */
	private String getCurrentTime() {
		Date date = new Date();
		// Uses the device's default time zone and a 24-hour clock, giving a 14-digit string.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(date);
	}

	/**
	 * 解析业务参数：APP_ID、BSI、DTS、URL、T、id_hash_login
	 */
	private void parseData(String data) throws JSONException {
		try {
			JSONObject jsonObject = new JSONObject(data);
			mAppId = jsonObject.getString("APP_ID");
			mBsi = jsonObject.getString("BSI");
			String dts = jsonObject.getString("DTS");
			// DTS arrives Base64-encoded and is decoded into mDts with the platform default
			// charset.
			mDts = new String(Base64.decode(dts, Base64.NO_WRAP));
			// URL arrives percent-encoded and is decoded as UTF-8 before use as the request
			// target.
			mUrl = URLDecoder.decode(jsonObject.getString("URL"), "utf-8");
			mType = jsonObject.getString("T");
			mIdHashLogin = jsonObject.getString("id_hash_login");
			Log.i(TAG, "解析数据结果: appid："+mAppId+"   type："+mType+"   bsi："+mBsi+"    data_to_sign："+mDts+"   url:"+mUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			// Rethrown so sendVerify can report the failure and close the activity.
			throw e;
		} catch (UnsupportedEncodingException e) {
			// This path is only logged; sendVerify goes on with whatever fields were set before
			// it.
			e.printStackTrace();
		}
	}
	/**
	 * Bound to the looper of the thread that constructs RequestAuth; message code 0 carries the
	 * verification reply string.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try{
					String result = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(result); 
					Log.i(TAG, "handler收到的验证结果: "+result);
					String responseState = jsonObject.getString("result");
					// On result 0201000 the full reply is forwarded as auth_result so
					// AccreditActivity can read target_name and target_icon from it.
					if(TextUtils.equals("0201000", responseState)){
						Intent i = new Intent(mActivity,AccreditActivity.class);
						i.putExtra("APP_ID", mAppId);
						i.putExtra("busi_seq_id", mBsi);
						i.putExtra("auth_result", result);
						i.putExtra("id_hash_login", mIdHashLogin);
						mActivity.startActivity(i);
						mActivity.finish();
					}else{
						Toast.makeText(mActivity, "验证失败", Toast.LENGTH_SHORT).show();
						mActivity.finish();
					}
				}catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "验证失败", Toast.LENGTH_SHORT).show();
					mActivity.finish();
				}
				break;

			default:
				break;
			}
		};
	};
	
}
