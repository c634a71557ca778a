/*
 * Collects a six-digit card PIN on an on-screen keypad and checks it against the eID card tapped
 * on the previous screen, then hands over to the verify screen. onCreate reads the forwarded
 * extras, including the card intent in NEWINTENT, and wires the keypad to onInsertKeyEvent and
 * onDeleteKeyEvent. The sixth digit starts a thread with NfcPasswordVerifyRunnable. verify takes
 * the IsoDep from the stored card intent, puts an NFCReader into the static reader, starts the
 * read-card thread and runs checkPwd. Success calls jumpNext, while failures update the warning
 * text and may reopen entry.
 */
package cn.pelveno.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.eid.api.DeviceReader;
import cn.eid.reader.CardReader;
import cn.eid.reader.impl.NFCReader;
import cn.eid.tools.nfc.NFCManager;
import cn.pelveno.card.CardPasswordException;
import cn.pelveno.card.CardSession;
import cn.pelveno.signing.LoginSignOperation;
import cn.pelveno.signing.ResourceHelper;
import cn.pelveno.utils.WNumberKeyboardView;

import com.jungly.gridpasswordview.GridPasswordView;

import java.io.Serializable;

public class NfcPasswordEidActivity extends Activity implements View.OnClickListener,
		WNumberKeyboardView.IOnKeyboardListener {

	private LinearLayout ib_arrows;
	private WNumberKeyboardView keyboardView;
	/**
	 * Holds the full PIN, copied from the grid when the sixth digit arrives; jumpNext forwards it
	 * as PASSWORD.
	 */
	private String password = "";
	private String idType = "01";

	private ProgressBar progressBar;
	private TextView tv_warn;
	/**
	 * This field is public and static, execute replaces it on each verify, and checkPwd reads it
	 * through the class name.
	 */
	public static CardReader reader;
	private static PendingIntent mPendingIntent;
	private static IntentFilter[] mFilters;
	private static String[][] mTechLists;
	private String serviceId;
	private String handler;
	private String mUrl;
	private Object extra;
	private String mData_to_sign;
	
	private GridPasswordView grid;
	private Intent intentDefault;
	/**
	 * This is the card intent from the previous screen, and verify always takes its tag from here
	 * because onNewIntent in this class only logs.
	 */
	private Intent newIntent;
	Boolean flag;
	protected boolean isNfcBusy = false;
	Thread readCard = null;
	/**
	 * Mirrors the digits shown in the grid; its length decides when a check starts and whether
	 * delete does anything.
	 */
	String input = "";
	Boolean checkAllowed = true;

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int contentView = ResourceHelper.getResId(getApplication(), "layout",
				"eid_activity_enterpassword");
		setContentView(contentView);
		int id_gpv_normal = ResourceHelper.getResId(getApplication(), "id", "gpv_normal");
		grid = findViewById(id_gpv_normal);
		grid.setClickable(false);
		int id_ib_arrows = ResourceHelper.getResId(getApplication(), "id", "ib_arrows");
		ib_arrows = findViewById(id_ib_arrows);
		ib_arrows.setOnClickListener(this);
		int id_tv_warn = ResourceHelper.getResId(getApplication(), "id", "tv_warn");
		tv_warn = findViewById(id_tv_warn);
		tv_warn.setText("");
		int progressBar_id = ResourceHelper.getResId(getApplication(), "id", "progressBar");
		progressBar = findViewById(progressBar_id);
		progressBar.setVisibility(View.INVISIBLE);
		int id_view_keyboard = ResourceHelper.getResId(getApplication(), "id", "view_keyboard");
		keyboardView = findViewById(id_view_keyboard);

		/* 获取其它页面传过来的值 */
		intentDefault = getIntent();
		serviceId = intentDefault.getStringExtra("SERVICE_ID");
		handler = intentDefault.getStringExtra("HANDLER");
		newIntent = intentDefault.getParcelableExtra("NEWINTENT");
		extra = intentDefault.getSerializableExtra("EXTRA");
		mData_to_sign = intentDefault.getStringExtra("DATA_TO_SIGN");
		/* 监听 */
		keyboardView.setIOnKeyboardListener(this);
		keyboardView.shuffleKeyboard();

		/* nfc适配 */
		initNfc(); // 一些设置

	}

	@Override
	public void onInsertKeyEvent(String text) {
		Log.i("ContentValues", "onInsertKeyEvent");
		// Digits are appended only while fewer than six are held: five held plus one key gives
		// six, and keys after that change nothing.
		if (input.length() < 6 && input.length() >= 0) {
			flag = true;
			input += text;
			grid.setPassword(input);
		}
		// checkAllowed lets the verification thread start once per full entry. It is set back only by the
		// retry branches of checkPwd and by onDeleteKeyEvent.
		if (input.length() == 6 && checkAllowed) {
			checkAllowed = false;
			flag = false;
			// The grid was just set to input, so the PIN read here is the same six digits.
			password = grid.getPassWord();
			tv_warn.setTextColor(Color.GRAY);
			tv_warn.setText("正在校验密码");
			progressBar.setVisibility(View.VISIBLE);
			
			new Thread(new NfcPasswordVerifyRunnable(this)).start();
		}
	}

	@Override
	public void onDeleteKeyEvent() {
		Log.i("ContentValues", "onDeleteKeyEvent: " + flag);
		// Delete acts only with one to five digits held, so with six held the entry stays fixed
		// until a retry branch of checkPwd clears it. It drops the grid's last character and
		// copies the result into input, so "1234" becomes "123".
		if (input.length() < 6 && input.length() > 0) {
			int newLength = grid.getPassWord().length() - 1;
			if (newLength == 5) {
				checkAllowed = true;
			}
			if (newLength >= 0) {
				String entered = grid.getPassWord();
				String shortened = entered.substring(0, entered.length() - 1);
				grid.setPassword(shortened);
				input = shortened;
			}
		}
	}
	/**下一页*/
	private void jumpNext() {
		// Passes on every extra this screen received plus the PIN that checkPwd accepted, and
		// finishes so back navigation skips PIN entry.
		Intent intent = new Intent(this, NfcVerifyEidActivity.class);
		intent.putExtra("SERVICE_ID", serviceId);
		intent.putExtra("HANDLER", handler);
		intent.putExtra("PASSWORD", password);
		intent.putExtra("NEWINTENT", newIntent);
		intent.putExtra("EXTRA", (Serializable) extra);
		intent.putExtra("DATA_TO_SIGN", mData_to_sign);
		startActivity(intent);
		finish();
	}
	final void verify() {

		// The tag comes from the forwarded card intent, never from a later tap on this screen.
		IsoDep tag = getIsoDep(newIntent);
		if (tag == null) {
			Log.i("ContentValues", "onNewIntent: " + "onNewIntent - isoDep is null");
			// A null IsoDep only leads to showError setting isNfcBusy, so the warning text and
			// progress bar stay as the sixth digit left them.
			showError();
		} else {
			isNfcBusy = true;
			Log.i("ContentValues", "onNewIntent: " + "执行execute方法");
			// execute must run before checkPwd because it stores the NFCReader in the static
			// reader that checkPwd wraps in a DeviceReader.
			execute(tag);
			// 校验密码
			checkPwd(password);
		}
	}

	/**校验密码*/
	private void checkPwd(String pwd) {
		DeviceReader reader = new DeviceReader(NfcPasswordEidActivity.reader);
		// The data to sign is encoded with getBytes in the platform default charset, then Base64
		// without line breaks, and that text goes to LoginSignOperation with the PIN.
		byte[] encode = Base64.encode(mData_to_sign.getBytes(), Base64.NO_WRAP);
		LoginSignOperation ops = new LoginSignOperation(reader, pwd, new String(encode));
		Log.i("ContentValues", "executePKI: " + new String(encode));
		try {
			// A normal return from signAndVerify is the only path to jumpNext, because every
			// caught exception returns first.
			ops.signAndVerify();
		} catch (CardSession | CardPasswordException e) {
			// The outcome is taken from the last character of the exception text. A card-read
			// failure and a wrong PIN both clear the input for another try. For a wrong PIN that
			// character is shown as the remaining tries, e.g. "3". Locked and uninitialised cards
			// leave checkAllowed false, so no further check starts.
			String lastChar = e.toString().substring(e.toString().length() - 1);
			Log.i("ContentValues", "executePKI: " + lastChar);
			if (!TextUtils.isEmpty(lastChar) && lastChar.equals("试")) {
				tv_warn.setTextColor(Color.RED);
				tv_warn.setText("获取卡信息失败，请贴好卡并重新输入密码");
				progressBar.setVisibility(View.INVISIBLE);
				grid.setPassword("");
				input = "";
				checkAllowed = true;
				flag = true;
				return;
			} else if (!TextUtils.isEmpty(lastChar) && lastChar.equals("定")) {
				tv_warn.setTextColor(Color.RED);
				tv_warn.setText("您的卡已经被锁定");
				progressBar.setVisibility(View.INVISIBLE);
			} else if (!TextUtils.isEmpty(lastChar) && lastChar.equals("化")) {
				tv_warn.setTextColor(Color.RED);
				tv_warn.setText("您的卡未完成初始化");
				progressBar.setVisibility(View.INVISIBLE);
			} else if (!TextUtils.isEmpty(lastChar)) {
				tv_warn.setTextColor(Color.RED);
				tv_warn.setText("密码输入错误，您还有" + lastChar + "次尝试机会");
				progressBar.setVisibility(View.INVISIBLE);
				grid.setPassword("");
				input = "";
				checkAllowed = true;
				flag = true;
			}
			e.printStackTrace();
			return;
		}
		jumpNext();
	
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		if (action != null) {
			if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
				Log.i("ContentValues", "onNewIntent: " + "onNewIntent - NDEF_DISCOVERED");
			} else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
				Log.i("ContentValues", "onNewIntent: " + "onNewIntent - TAG_DISCOVERED");
			} else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
				Log.i("ContentValues", "onNewIntent: " + "onNewIntent - TECH_DISCOVERED");
			}
		}
	}

	protected void showError() {
		// Nothing happens once the activity is finishing; otherwise only isNfcBusy is set and
		// nothing is shown.
		if (isFinishing()) {
			return;
		} else {
			isNfcBusy = true;
		}
	}

	public void startReadCardThread(CardReader cardReader) {
		// Any earlier read-card thread is interrupted and dropped, so readCard refers only to the
		// newest thread.
		if (readCard != null) {
			readCard.interrupt();
			readCard = null;
		}

		readCard = new NfcPasswordReadCardThread(this, cardReader);
		readCard.start();
	}


	/** nfc适配 */
	@SuppressLint("NewApi")
	private void initNfc() {
		// The dispatch setup matches the card-search screen: SINGLE_TOP routes card intents to
		// onNewIntent here, and a tag with IsoDep or NfcA matches.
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
		mTechLists = new String[][] { new String[] { IsoDep.class.getName() },
				new String[] { NfcA.class.getName() } };
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("ContentValues", "onPause: " + "执行了");
		NFCManager nfcManager = NFCManager.getInstance(this);
		if (nfcManager.isEnabled()) {
			nfcManager.getAdapter().disableForegroundDispatch(this);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("ContentValues", "onResume: " + "执行了");
		NFCManager nfcManager = NFCManager.getInstance(this);
		
		// With NFC off, only the toast appears and dispatch is not enabled.
		if (!nfcManager.isEnabled()) {
			Toast.makeText(this, "请在设置中开启NFC功能", Toast.LENGTH_SHORT).show();
		}
		if (nfcManager.isEnabled()) {
			nfcManager.getAdapter().enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
		}
	}

	protected void execute(IsoDep tag) {
		// Each call wraps the IsoDep in a new NFCReader, overwrites the static reader and starts
		// the read thread on it.
		reader = new NFCReader(tag);
		startReadCardThread(reader);
	
	}

	/**
	 * 得到IsoDep即与安全芯片连接的 intent as input
	 * */
	protected IsoDep getIsoDep(Intent intent) {
		// The Tag is read from EXTRA_TAG of the given intent, and the loop only logs each
		// technology it supports.
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		String[] techList = tag.getTechList(); // 获得到支持的协议
		for (int i = 0; i < techList.length; i++) {
			Log.i("ContentValues", "getIsoDep: " + "get - techList[ " + i + " ] = " + techList[i]);
		}
		// IsoDep.get returns null when the tag lacks IsoDep, which verify treats as the error
		// case.
		return IsoDep.get(tag);
	}

}
