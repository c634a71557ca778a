/*
 * Shows the guide screen. A tap on the start button goes through the presenter, which calls back
 * jumpPage to mark the guide as seen, create the device id once, and open LoginActivity.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvotec.contract.GuidContract;
import com.telvotec.presenter.GuidPresenterImpl;
import com.telvotec.utils.DateUtils;
import com.telvotec.utils.SPUtilsSplash;

import java.util.UUID;

/**
 * 引导页：首次进入时显示，点击后进入登录页
 */
public class GuidActivity extends Activity implements GuidContract.View, View.OnClickListener {

	private GuidContract.Presenter mPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guid);
		TextView tv_start = findViewById(R.id.tv_start);
		tv_start.setOnClickListener(this);
		mPresenter = new GuidPresenterImpl(this);
	}

	@Override
	public void onClick(View v) {
		mPresenter.nextPage();
	}

	@Override
	public void jumpPage() {
		//引导页只显示一次，下次启动直接进入登录页
		SPUtilsSplash.put(this, "first_state", false);
		//设备上报标识及其生成时间，只生成一次
		String phone_id = (String) SPUtilsSplash.get(this, "phone_id", "");
		// Only the first run writes phone_id and its creation time; later runs keep the stored id.
		if (TextUtils.isEmpty(phone_id)) {
			SPUtilsSplash.put(this, "phone_id", UUID.randomUUID().toString());
			SPUtilsSplash.put(this, "phone_id_createtime", DateUtils.getCurrentTime());
		}
		startActivity(new Intent(GuidActivity.this, LoginActivity.class));
		// Finishing takes the guide off the back stack, so pressing back on the login page does
		// not return here.
		finish();
	}
}
