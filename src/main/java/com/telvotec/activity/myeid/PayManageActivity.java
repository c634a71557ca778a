/*
 * Shows the user's real-name status and routes them to verification. The "authstate" extra decides
 * both the first display and what a tap on the confirm row opens: RealNameAuthActivity for a
 * result when "unauthorized", or a read-only view of name and ID when "authenticated". A returning
 * RealNameAuthActivity updates the stored name, ID and result. The back arrow hands that data to
 * the caller with code 50 only after a successful verification on this screen.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;

public class PayManageActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_arrows;
	private TextView tv_title;
	private RelativeLayout rl_confirm;
	private RelativeLayout rl_changepwd;
	private RelativeLayout rl_forgetpwd;
	private TextView tv_confirmauth;
	private TextView tv_confirm;
	/**
	 * Starts empty, so the back arrow sends no result unless onActivityResult stored a success.
	 */
	private String authResult = "";
	private String name;
	private String idcard;
	/**
	 * Callers must supply this extra: a switch on a null String throws NullPointerException, both
	 * here and in judgeAuth.
	 */
	private String authstate;
	private LinearLayout ll_paypwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymanage);
		initView();
	}

	@Override
	public Activity getInstance() {
		return this;
	}

	private void initView() {
		ll_paypwd = findViewById(R.id.ll_paypwd);
		tv_confirmauth = findViewById(R.id.tv_confirmauth);
		tv_confirm = findViewById(R.id.tv_confirm);
		Intent intent = getIntent();
		authstate = intent.getStringExtra("authstate");
		// Only "authenticated" changes the row; any other value leaves the layout's default text
		// and badge.
		switch (authstate) {
		case "authenticated":// 已实名认证
			name = intent.getStringExtra("name");
			idcard = intent.getStringExtra("idcard");
			tv_confirmauth.setVisibility(View.VISIBLE);
			tv_confirm.setText(name);
			break;
		}
		ll_arrows = findViewById(R.id.ll_arrows);
		tv_title = findViewById(R.id.tv_title);
		rl_confirm = findViewById(R.id.rl_confirm);
		rl_changepwd = findViewById(R.id.rl_changepwd);
		rl_forgetpwd = findViewById(R.id.rl_forgetpwd);

		ll_arrows.setOnClickListener(this);
		rl_confirm.setOnClickListener(this);

		// The payment-password section is hidden whatever the auth state.
		ll_paypwd.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_confirm:
			judgeAuth();
			break;
		case R.id.ll_arrows:
			// Result code 50 with name and ID is set only after a success came back; otherwise the
			// screen closes with no result set.
			if (TextUtils.equals(authResult, "认证成功")) {
				Intent intent = new Intent();
				intent.putExtra("authresult", authResult);
				intent.putExtra("name", name);
				intent.putExtra("idcard", idcard);
				setResult(50, intent);
			}
			finish();
			break;
		}

	}

	/**
	 * Opens the next screen for the current state; states other than the two listed do nothing on
	 * tap.
	 */
	private void judgeAuth() {
		switch (authstate) {
		case "unauthorized":// 未授权
			Intent intent=new Intent(this, RealNameAuthActivity.class);
			intent.putExtra("type", "myinfor");
			// Request code 10 is the one onActivityResult checks; the "myinfor" type makes
			// RealNameAuthActivity keep the success on screen instead of returning at once.
			startActivityForResult(intent,10);
			break;
		case "authenticated":// 已实名认证
			Intent intent0 = new Intent(this, ShowNameNumActivity.class);
			intent0.putExtra("name", name);
			intent0.putExtra("idcard", idcard);
			startActivity(intent0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11 is the code RealNameAuthActivity sets when its back arrow or the system back key
		// closes it, so data carries "auth". An empty result resets the row to unverified; "认证成功"
		// takes the new name and ID; any other text leaves the row as it was.
		if (requestCode == 10 && resultCode == 11) {
			authResult = data.getStringExtra("auth");
			String authResultname = data.getStringExtra("authResultname");
			if (TextUtils.isEmpty(authResult)) {
				tv_confirm.setText("未认证");
				tv_confirmauth.setVisibility(View.INVISIBLE);
			} else if (TextUtils.equals(authResult, "认证成功")) {
				name = data.getStringExtra("name");
				idcard = data.getStringExtra("idcard");
				// Shows "authResultname", which RealNameAuthActivity fills with the verified name.
				tv_confirm.setText(authResultname);
				tv_confirmauth.setVisibility(View.VISIBLE);
			}
		}
	}
}
