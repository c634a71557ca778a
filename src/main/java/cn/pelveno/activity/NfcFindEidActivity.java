/*
 * Shows a prompt to hold the eID card to the phone, then forwards the caller's request once a card
 * is detected. onCreate draws and animates the prompt and builds the NFC dispatch settings, and
 * onResume and onPause switch foreground dispatch on and off. A card arrives through onNewIntent,
 * and only a TECH_DISCOVERED intent moves on. getData picks the next screen from SERVICE_ID, and
 * nextPage passes on the launch extras plus the card intent, then closes this screen.
 */
package cn.pelveno.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.eid.tools.nfc.NFCManager;
import cn.pelveno.signing.ResourceHelper;

import java.io.Serializable;

public class NfcFindEidActivity extends Activity implements View.OnClickListener {

	/**
	 * These fields are static and rebuilt by initNfc in every onCreate, and onResume hands all
	 * three to enableForegroundDispatch.
	 */
	private static PendingIntent mPendingIntent;
	private static IntentFilter[] mFilters;
	private static String[][] mTechLists;
	private static final String TAG = "NfcFindActivity";
	private LinearLayout ll_nfceid;
	private String mServiceId, mHandler, mDataToSign;
	private Object mExtra;

	@Override
	public void onClick(View v) {
		// Only the back arrow registers this listener, so any click here closes the screen.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressLint("ResourceType") int contentView = ResourceHelper.getResId(getApplication(), "layout",
				"eid_activity_nfceid");
		setContentView(contentView);
		int id_ll_nfceid = ResourceHelper.getResId(getApplication(), "id", "ll_nfceid");
		ll_nfceid = findViewById(id_ll_nfceid);
		int id_ib_arrows = ResourceHelper.getResId(getApplication(), "id", "ib_arrows");
		LinearLayout ib_arrows = findViewById(id_ib_arrows);
		ib_arrows.setOnClickListener(this);

		// The prompt fades from opaque to transparent while sliding up by its own height (-1 ×
		// height) over 3000 ms, starting 2000 ms in; setFillAfter keeps it hidden at the end.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(3000);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f);
		translateAnimation.setDuration(3000);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(true);
		animationSet.setStartOffset(2000);
		ll_nfceid.startAnimation(animationSet);

		/* nfc适配 */
		initNfc(); // 一些设置
	}

	/** 获取数据源，跳转 */
	private void getData(Intent intent) {
		// Extras come from getIntent(), the intent that launched this screen, not from the card
		// intent passed in; the card intent only travels on as NEWINTENT.
		Intent launchIntent = getIntent();
		mServiceId = launchIntent.getStringExtra("SERVICE_ID");
		mHandler = launchIntent.getStringExtra("HANDLER");
		mExtra = launchIntent.getSerializableExtra("EXTRA");
		mDataToSign = launchIntent.getStringExtra("DATA_TO_SIGN");
		// Any SERVICE_ID other than "PKI" or "HMAC" starts nothing, so this screen stays open.
		switch (mServiceId) {
		case "PKI": {
			nextPage(NfcPasswordEidActivity.class, intent);
			break;
		}
		case "HMAC": {
			nextPage(NfcVerifyEidActivity.class, intent);
			break;
		}
		}
	}

	/** nfc适配 */
	@SuppressLint("NewApi")
	private void initNfc() {
		// FLAG_ACTIVITY_SINGLE_TOP sends a dispatched card intent to this running instance through
		// onNewIntent instead of starting a new copy.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
				getApplicationContext(), this.getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter tech_discovered = new IntentFilter("android.nfc.action.TECH_DISCOVERED");
		IntentFilter ndef_discovered = new IntentFilter("android.nfc.action.NDEF_DISCOVERED");
		IntentFilter tag_discovered = new IntentFilter("android.nfc.action.TAG_DISCOVERED");
		try {
			ndef_discovered.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("failed", e);
		}
		mFilters = new IntentFilter[] { tech_discovered, ndef_discovered, tag_discovered };
		// Each inner array lists techs a tag must all have, and the outer array ORs them, so a tag
		// with either IsoDep or NfcA matches.
		mTechLists = new String[][] { new String[] { IsoDep.class.getName() },
				new String[] { NfcA.class.getName() } };
	}

	/** 下一页 */
	private void nextPage(Class<?> cls, Intent extra) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("SERVICE_ID", mServiceId);
		intent.putExtra("HANDLER", mHandler);
		intent.putExtra("EXTRA", (Serializable) mExtra);
		intent.putExtra("DATA_TO_SIGN", mDataToSign);
		// The card intent goes on as a Parcelable so the password screen can take the Tag out of
		// it, and finish() keeps back navigation from returning here.
		intent.putExtra("NEWINTENT", extra);
		startActivity(intent);
		finish();
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		if (action != null) {
			if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
				Log.i(TAG, "onNewIntent: " + "onNewIntent - NDEF_DISCOVERED");
			} else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
				Log.i(TAG, "onNewIntent: " + "onNewIntent - TAG_DISCOVERED");
			} else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
				Log.i(TAG, "onNewIntent: " + "onNewIntent - TECH_DISCOVERED");
				getData(intent);
			}
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause: " + "执行了");
		NFCManager nfcManager = NFCManager.getInstance(this);
		// This uses the same enabled check that onResume uses before switching dispatch on.
		if (nfcManager.isEnabled()) {
			nfcManager.getAdapter().disableForegroundDispatch(this);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume: " + "执行了");
		NFCManager nfcManager = NFCManager.getInstance(this);
		// Both toasts can show together, and with NFC off dispatch stays disabled, so no card
		// intent reaches this screen.
		if (!nfcManager.isAvailable()) {
			Toast.makeText(this, "您的手机没有NFC功能", Toast.LENGTH_SHORT).show();
		}
		if (!nfcManager.isEnabled()) {
			Toast.makeText(this, "请在设置中开启NFC功能", Toast.LENGTH_SHORT).show();
		}
		if (nfcManager.isEnabled()) {
			nfcManager.getAdapter().enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
		}
	}

}
