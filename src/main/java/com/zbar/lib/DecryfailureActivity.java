/*
 * Shows a scan-failure screen built from a JSON extra named decryfailure. The extra's target_icon,
 * if present, is fetched and shown, and its scan_code picks the status and detail text. getData
 * must run before initView, since initView reads the parsed icon and code. Both the close and
 * scan-again buttons simply finish the activity.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zbar.lib.utils.MResource;
import com.zbar.lib.utils.SendAppnotice;

import org.json.JSONException;
import org.json.JSONObject;

public class DecryfailureActivity extends Activity implements View.OnClickListener {

	private TextView mTvClose;
	private ImageView mIvIcon;
	private TextView mTvState;
	private TextView mTvDetail;
	private TextView mTvAgainscan;
	private String mTargetIcon;
	private String mTargetName;
	private String mScanCode;
	private String mScanDetail;
	
	/**
	 * Receives the fetched icon bitmap as message code 0 and shows it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Bitmap icon = (Bitmap)msg.obj;
				mIvIcon.setImageBitmap(icon);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplication(), "layout", "activity_decryfailure"));
		getData();
		initView();
	}
	
	private void initView(){
		mTvClose = findViewById(MResource.getIdByName(this, "id", "tv_close"));
		mIvIcon = findViewById(MResource.getIdByName(this, "id", "iv_icon"));
		mTvState = findViewById(MResource.getIdByName(this, "id", "tv_state"));
		mTvDetail = findViewById(MResource.getIdByName(this, "id", "tv_detail"));
		mTvAgainscan = findViewById(MResource.getIdByName(this, "id", "tv_againscan"));
		
		// Skips the fetch when the icon is null or empty, for example when parsing stopped before
		// target_icon.
		if(!TextUtils.isEmpty(mTargetIcon)){
			new SendAppnotice().getBitmap(mTargetIcon, mHandler, 0);
		}
		
		judgeCode(mScanCode);
		
		mTvClose.setOnClickListener(this);
		mTvAgainscan.setOnClickListener(this);
	}

	private void judgeCode(String scanCode) {
		// 未取到扫码结果码时按默认失败处理
		switch (scanCode == null ? "" : scanCode) {
		// Code 2 means an invalid QR code and 1 an expired one; every other value gets the generic
		// retry message.
		case "2":
			mTvState.setText("扫码失败");
			mTvDetail.setText("无效的二维码，请使用正确的二维码");
			break;
		case "1":
			mTvState.setText("扫码失效");
			mTvDetail.setText("二维码已失效，请重新生成二维码");		
			break;
		default:
			mTvState.setText("扫码失败");
			mTvDetail.setText("扫码失败，请重新扫描");
			break;
		}
	}

	private void getData() {
		Intent i = getIntent();
		String decryfailure = i.getStringExtra("decryfailure");
		try {
			// getString throws on a missing key and the keys are read in order. A missing
			// scan_code therefore leaves it and scan_detail null while name and icon keep their
			// values, and the null code then gets the default text.
			JSONObject jsonObject = new JSONObject(decryfailure);
			mTargetName = jsonObject.getString("target_name");
			mTargetIcon = jsonObject.getString("target_icon");
			mScanCode = jsonObject.getString("scan_code");
			mScanDetail = jsonObject.getString("scan_detail");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == MResource.getIdByName(this, "id", "tv_close")){
			finish();
		}else if(v.getId() == MResource.getIdByName(this, "id", "tv_againscan")){
			finish();
		}
	}
}
