/*
 * Shows a screen asking the user to grant or refuse an authorization request, then reports the
 * choice to a notice service URL. onCreate reads the app id, business sequence id, optional login
 * hash and an auth_result JSON from the launching intent; that JSON supplies the target name and
 * icon. initView then requests the icon and starts a 120-second timer. Confirming posts ACCEPT,
 * confirming cancel in a popup posts CANCEL, and the timer's end posts TIMEOUT. Each reply comes
 * back to mHandler under its own message code, which decides whether the screen closes.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zbar.lib.utils.Constant;
import com.zbar.lib.utils.MResource;
import com.zbar.lib.utils.SendAppnotice;

import org.json.JSONException;
import org.json.JSONObject;

public class AccreditActivity extends Activity implements View.OnClickListener,UiPop.OnPopButtonListener {

	private TextView mTvClose;
	private ImageView mIvLoginicon;
	private TextView mTvLoginname;
	private TextView mTvConfirmaccredit;
	private TextView mTvCancelaccredit;
	private String mAppid;
	private String mBsi;
	private String mTargetName;
	private String mTargetIcon;
	private String mUrl;
	private String mIdHashLogin;
	private CountDownTimer mCountDownTimer;
	private LinearLayout mActivityAccredit;

	/**
	 * Built during activity construction on the main thread, so messages posted to it run on the
	 * UI thread. Codes: 0 accept reply, 1 icon bitmap, 2 cancel reply, 3 timeout reply.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try{
					String acceptResult = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(acceptResult);
					String result = jsonObject.getString("result");
					// Only result code 0201000 counts as granted and closes the screen; any other
					// code shows a failure toast and leaves the screen open so the user can retry
					// or cancel.
					if(TextUtils.equals("0201000", result)){
						Toast.makeText(AccreditActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(AccreditActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Bitmap icon = (Bitmap)msg.obj;
				mIvLoginicon.setImageBitmap(icon);
				break;
			case 2:
				try{
					String cancelResult = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(cancelResult); 
					String result = jsonObject.getString("result");
					// The result is read but not compared: any parseable cancel reply with a
					// result field closes the screen.
					finish();
				}catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try{
					String timeoutResult = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(timeoutResult); 
					String result = jsonObject.getString("result");
					// Stops the timer before finishing; onDestroy repeats the cancel.
					cancelCountDown(mCountDownTimer);
					finish();
				}catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplication(), "layout", "activity_accredit"));
		
		try {
			// The URL is set before the intent is read, so it is in place even if parsing
			// auth_result throws.
			initUrl();
			Intent i = getIntent();
			mAppid = i.getStringExtra("APP_ID");
			mBsi = i.getStringExtra("busi_seq_id");
			mIdHashLogin = i.getStringExtra("id_hash_login");
			String authResult = i.getStringExtra("auth_result");
			// If target_name or target_icon is missing, getString throws and the catch leaves the
			// unset field null; initView still runs.
			JSONObject authjson = new JSONObject(authResult);
			mTargetName = authjson.getString("target_name");
			mTargetIcon = authjson.getString("target_icon");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initView();
	}
	
private void initUrl(){
		mUrl = Constant.appnotice_url;
	}
	
	private void initView(){
		
		mActivityAccredit = findViewById(MResource.getIdByName(getApplication(), "id", "activity_accredit"));
		mTvClose = this.findViewById(MResource.getIdByName(getApplication(), "id", "tv_close"));
		mIvLoginicon = findViewById(MResource.getIdByName(getApplication(), "id", "iv_loginicon"));
		mTvLoginname = findViewById(MResource.getIdByName(getApplication(), "id", "tv_loginname"));
		mTvConfirmaccredit = findViewById(MResource.getIdByName(getApplication(), "id", "tv_confirmaccredit"));
		mTvCancelaccredit = findViewById(MResource.getIdByName(getApplication(), "id", "tv_cancelaccredit"));
		
		// The bitmap is delivered to mHandler as message code 1 rather than returned.
		new SendAppnotice().getBitmap(mTargetIcon, mHandler, 1);
		
		mTvLoginname.setText(mTargetName+"正在请求授权");
		
		mTvClose.setOnClickListener(this);
		mTvConfirmaccredit.setOnClickListener(this);
		mTvCancelaccredit.setOnClickListener(this);
		
		// The timer is kept in a field so the timeout reply and onDestroy can cancel it.
		mCountDownTimer = showCountDown(120);
	}
	
	private CountDownTimer showCountDown(int time) {
		// Example: 120 gives 120 * 1000 = 120000 ms with a 1000 ms interval; ticks do nothing and
		// only onFinish acts.
		CountDownTimer countDownTimer = new CountDownTimer(time*1000,1000){
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				timeOut();
			}
		};
		countDownTimer.start();
		return countDownTimer;
	}

	private void cancelCountDown(CountDownTimer countDownTimer) {
		countDownTimer.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops onFinish from sending a TIMEOUT notice after the screen has closed
		// by another path.
		cancelCountDown(mCountDownTimer);
	}
	
	private void timeOut() {
		try {
			JSONObject json = new JSONObject();
			json.put("APP_ID", mAppid);
			json.put("busi_seq_id", mBsi);
			json.put("msg_type", "TIMEOUT");
			json.put("busi_type", "ACCREDIT");
			// id_hash_login is sent only when non-empty; TextUtils.isEmpty treats null and the
			// empty string alike.
			if(!TextUtils.isEmpty(mIdHashLogin)){
				json.put("id_hash_login", mIdHashLogin);
			}
			new SendAppnotice().appnoticeReq("超时结果",mUrl, json, mHandler, 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by resource name through MResource on each click. Close and cancel both
		// lead to the same confirmation popup.
		if(v.getId() == MResource.getIdByName(this, "id", "tv_close")){
			showCancelAccredit();
		}else if(v.getId() == MResource.getIdByName(this, "id", "tv_confirmaccredit")){
			sendAccept();
		}else if(v.getId() == MResource.getIdByName(this, "id", "tv_cancelaccredit")){
			showCancelAccredit();
		}
	}

	private void showCancelAccredit() {
		UiPop uiPop = new UiPop();
		uiPop.setOnPopButtonListener(this);
		// The left button is no and the right is yes; only the right button sends CANCEL.
		uiPop.showPop(this,mActivityAccredit, "确定取消授权","否","是");
	}

	private void sendAccept(){
		try {
			JSONObject json = new JSONObject();
			json.put("APP_ID", mAppid);
			json.put("busi_seq_id", mBsi);
			json.put("msg_type", "ACCEPT");
			json.put("busi_type", "ACCREDIT");
			if(!TextUtils.isEmpty(mIdHashLogin)){
				json.put("id_hash_login", mIdHashLogin);
			}
			new SendAppnotice().appnoticeReq("授权", mUrl, json, mHandler, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLeftButton() {
		
	}

	@Override
	public void onRightButton() {
		appnotice();
	}
	
	private void appnotice(){
		try {
			JSONObject json = new JSONObject();
			json.put("busi_seq_id", mBsi);
			json.put("APP_ID", mAppid);
			json.put("msg_type", "CANCEL");
			json.put("busi_type", "ACCREDIT");
			if(!TextUtils.isEmpty(mIdHashLogin)){
				json.put("id_hash_login", mIdHashLogin);
			}
			// Code 2 routes the reply to the cancel branch, which closes the screen.
			new SendAppnotice().appnoticeReq("通知",mUrl, json, mHandler, 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
