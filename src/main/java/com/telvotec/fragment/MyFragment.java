/*
 * Shows the signed-in user's profile page. Inflating the layout wires each row's click listener,
 * and every onResume posts the stored app eid code and id hash to the user-info service. A reply
 * with code 0 is kept in mResultObject and drives initView, which loads the head picture with
 * Glide, fills the nickname and only then makes the header row clickable. Clicks open the matching
 * activity, pass the cached profile to the profile screen, or send two rows through jumpPages to
 * LoadWebActivity. Logout clears WebView cookies and all stored preferences, starts the login
 * screen and finishes the host activity.
 */
package com.telvotec.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telvotec.activity.myeid.EidHelpActivity;
import com.telvotec.activity.myeid.FeedBackActivity;
import com.telvotec.activity.myeid.HelpActivity;
import com.telvotec.activity.myeid.LoadWebActivity;
import com.telvotec.activity.myeid.LoginActivity;
import com.telvotec.activity.myeid.MyInforActivity;
import com.telvotec.activity.myeid.R;
import com.telvotec.activity.myeid.SettingActivity;
import com.telvotec.bean.UserInfo;
import com.telvotec.bean.UserInfo.ResultObject;
import com.telvotec.callback.UserInfoCallBack;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.ui.EffectiveShapeView;
import com.telvotec.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class MyFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private Activity activity;
	private EffectiveShapeView shape_view;
	private TextView tv_pickname;
	private RelativeLayout rl_header;
	private RelativeLayout rl_wallet;
	private RelativeLayout rl_eidhelp;
	private RelativeLayout rl_portrayal;
	private RelativeLayout rl_help;
	private RelativeLayout rl_feedback;
	private RelativeLayout rl_settings;
	private TextView tv_logout;
	private RelativeLayout rl_logout;
	private LinearLayout ll_parent;
	/**
	 * Profile from the latest successful getUserInfo reply; null until then, and replaced on each
	 * later successful refresh.
	 */
	private ResultObject mResultObject;
	private LinearLayout mLl_line;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my, null);
		// init must run after view is assigned, because every lookup in it searches this inflated
		// view.
		init();
		return view;
	}

	private void init() {
		activity = getActivity();

		shape_view = view.findViewById(R.id.shape_view);
		tv_pickname = view.findViewById(R.id.tv_pickname);
		rl_header = view.findViewById(R.id.rl_header);
		rl_wallet = view.findViewById(R.id.rl_wallet);
		rl_eidhelp = view.findViewById(R.id.rl_eidhelp);
		rl_portrayal = view.findViewById(R.id.rl_portrayal);
		rl_help = view.findViewById(R.id.rl_help);
		rl_feedback = view.findViewById(R.id.rl_feedback);
		rl_settings = view.findViewById(R.id.rl_settings);
		tv_logout = view.findViewById(R.id.tv_logout);
		rl_logout = view.findViewById(R.id.rl_logout);
		ll_parent = view.findViewById(R.id.ll_parent);
		mLl_line = view.findViewById(R.id.ll_line);

		rl_wallet.setOnClickListener(this);
		// The stored login type defaults to empty; only "qr_login" hides the eID help row and its
		// divider line and leaves that row without a listener, while any other value, a missing
		// one included, wires it.
		String login_type = (String) SPUtils.get(activity, "login_type", "");
		if (TextUtils.equals(login_type, "qr_login")) {
			rl_eidhelp.setVisibility(View.GONE);
			mLl_line.setVisibility(View.GONE);
		} else {
			rl_eidhelp.setOnClickListener(this);
		}
		rl_help.setOnClickListener(this);
		rl_portrayal.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_settings.setOnClickListener(this);
		rl_logout.setOnClickListener(this);
	}

	/**
	 * Each value is applied only when the profile exists and the value is non-empty, so an empty
	 * nickname or picture leaves the view unchanged. The header listener is attached here, so the
	 * header row ignores taps until the first successful reply.
	 */
	private void initView() {
		if (mResultObject != null
				&& !TextUtils.isEmpty(mResultObject.getHeadPicture())) {
			Glide.with(activity).load(mResultObject.getHeadPicture())
					.into(shape_view);
		}
		if (mResultObject != null
				&& !TextUtils.isEmpty(mResultObject.getNickname())) {
			tv_pickname.setText(mResultObject.getNickname());
		}
		rl_header.setOnClickListener(this);
	}

	@Override
	public Fragment getInstance() {
		return this;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches the profile again each time the fragment resumes, so mResultObject and the
		// header follow the latest reply.
		requestInformation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像
		case R.id.rl_header:
			// With no cached profile an empty ResultObject is sent instead, so MyInforActivity
			// always gets a non-null userinfo extra.
			if (mResultObject != null) {
				Intent intent = new Intent(activity, MyInforActivity.class);
				intent.putExtra("userinfo", mResultObject);
				startActivity(intent);
			} else {
				Intent intent = new Intent(activity, MyInforActivity.class);
				intent.putExtra("userinfo", new ResultObject());
				startActivity(intent);
			}

			break;
		// 帮助
		case R.id.rl_help:
			startActivity(new Intent(activity, HelpActivity.class));
			break;
		// 意见反馈
		case R.id.rl_feedback:
			startActivity(new Intent(activity, FeedBackActivity.class));
			break;
		// 钱包
		case R.id.rl_wallet:
			// The wallet and self-portrait rows both open LoadWebActivity and are told apart only
			// by the name string passed.
			jumpPages("钱包");
			break;
		// EID帮助
		case R.id.rl_eidhelp:
			startActivity(new Intent(activity, EidHelpActivity.class));
			break;
		// 自我画像
		case R.id.rl_portrayal:
			jumpPages("自我画像");
			break;
		// 个人设置
		case R.id.rl_settings:
			startActivity(new Intent(activity, SettingActivity.class));
			break;
		// 退出登录
		case R.id.rl_logout:
			Log.i("测试：","-------------");


            // createInstance is called before CookieManager is used; both session and persistent
            // cookies are removed, so pages opened later in a WebView start without them.
            CookieSyncManager.createInstance(activity);
            CookieManager cookiemanager = CookieManager.getInstance();
            cookiemanager.removeSessionCookie();
            cookiemanager.removeAllCookie();

            // SPUtils.clear drops every stored preference, login_type, app_eid_code and idhash
            // included, and finishing the host activity leaves the login screen as the one shown.
            startActivity(new Intent(activity, LoginActivity.class));
            SPUtils.clear(activity);
            activity.finish();

			break;
		}
	}

	/**
	 * The name extra is the only data LoadWebActivity receives from here.
	 */
	private void jumpPages(String name) {
		Intent intent = new Intent(activity, LoadWebActivity.class);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	private void requestInformation() {
		// Missing keys fall back to empty strings, which are still posted as form parameters.
		String app_eid_code = (String) SPUtils.get(activity, "app_eid_code", "");
		String idhash = (String) SPUtils.get(activity, "idhash", "");
		Log.i("测试：", "地址：" + "https://service.example/eid/getUserInfo");

		OkHttpUtils.post().url("https://service.example/eid/getUserInfo")
				.addParams("appeidcode", app_eid_code)
				.addParams("idhash", idhash)
				.addHeader("content-type", "application/x-www-form-urlencoded")
				.build().execute(new UserInfoCallBack(activity) {

					@Override
					public void onError(Call call, Exception e, int id) {
						// Failures are logged and passed to ErrorUtils; mResultObject and the
						// views keep their previous state.
						Log.i("错误：", "onError: " + e.toString());
						ErrorUtils.serviceError(e.toString());
					}

					@Override
					public void onResponse(UserInfo response, int id) {
						// Code 0 marks success; any other code shows a short toast and keeps the
						// previous profile.
						if (response.getCode() == 0) {
							mResultObject = response.getResult();
							initView();
						} else {
							Toast.makeText(activity, "获取个人信息失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
}
