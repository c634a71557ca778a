/*
 * Inflates activity_setting, looks up the arrow and title views in initView, and handles their
 * clicks itself. getInstance meets BaseActivity's requirement by returning this activity.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;

/**
 * 个人设置：只设置标题，点击返回箭头关闭
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ib_arrows;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// initView must run after setContentView, or findViewById returns null.
		initView();
	}

	@Override
	public Activity getInstance() {
		return this;
	}

	private void initView() {
		ib_arrows = findViewById(R.id.ib_arrows);
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText("设置");
		ib_arrows.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only ib_arrows is registered with this listener, so the switch has a single case.
		switch (view.getId()) {
			case R.id.ib_arrows:
				finish();
				break;
		}
	}
}
