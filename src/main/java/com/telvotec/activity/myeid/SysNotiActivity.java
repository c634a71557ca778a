/*
 * Screen titled with the system-notice text whose back arrow finishes it; the arrow is the only
 * click handled.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;

public class SysNotiActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ib_arrows;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysnoti);
		initView();
	}

	@Override
	public Activity getInstance() {
		// Hands this activity to BaseActivity through getInstance.
		return this;
	}

	private void initView() {
		ib_arrows = findViewById(R.id.ib_arrows);
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText("系统通知");
		ib_arrows.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.ib_arrows:
				finish();
				break;
		}
	}
}
