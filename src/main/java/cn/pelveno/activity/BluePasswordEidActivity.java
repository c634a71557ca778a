/*
 * PIN entry screen for the Bluetooth flow. Digits come from a shuffled on-screen keyboard through
 * onInsertKeyEvent and onDeleteKeyEvent and are mirrored in input and grid. When the sixth digit
 * arrives, it starts an AuthThread whose run calls eidAuth on that worker thread, which runs
 * checkoutPwd. checkoutPwd opens the device and logs in, then posts the outcome to myHandler as
 * what codes 1 (error), 2 (locked), 3 (wrong PIN, obj holds retries left) or 4 (success).
 * jumpVerity keeps only a SHA-256 hex of the PIN in "info" and forwards the extras and the PIN to
 * BlueVerityEidActivity.
 */
package cn.pelveno.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.eid.api.DeviceReader;
import cn.eid.defines.PinResult;
import cn.eid.tools.bluetooth.BluetoothMgr;
import cn.pelveno.card.AuthListener;
import cn.pelveno.card.AuthThread;
import cn.pelveno.card.EidCardReader;
import cn.pelveno.card.HexUtil;
import cn.pelveno.signing.CommandResult;
import cn.pelveno.utils.WNumberKeyboardView;

import com.telvotec.api.impl.EPCardReader;
import com.jungly.gridpasswordview.GridPasswordView;

import java.io.Serializable;
import java.lang.reflect.Field;

public class BluePasswordEidActivity extends Activity implements
		View.OnClickListener, AuthListener, WNumberKeyboardView.IOnKeyboardListener {

	private static final String TAG = "BluePasswordEidActivity";

	/**
	 * Receives the codes 1 to 4 that checkoutPwd posts from the worker thread.
	 */
	Handler myHandler = new PasswordEidHandler(this);

	private BluetoothMgr blMgr; // 增加BluetoothMgr类的成员变量
	GridPasswordView grid;
	TextView tv_warn;
	ProgressBar progressBar;
	String input = "";
	// 控制密码校验一次
	Boolean checkAllowed = true;

	private LinearLayout ll_warn;
	private String mode;
	private String serviceId;
	private String handler;
	private String password;
	private Object extra;

	private WNumberKeyboardView keyboardView;
	private Intent intentDefault;

	private EPCardReader epReader;

	private AuthThread mReadCardThread;
	private String bizSeqId;
	private String appid;
	private String app_sign;

	private String mUrl;

	// flag用于记录输入框是否有输入
	Boolean flag;

	private String mData_to_sign;

	/**
	 * getDeclaredField searches only the given class, not its superclasses; a null name is
	 * rejected up front as NoSuchFieldException.
	 */
	private Field getField(Class cls, String name) throws NoSuchFieldException {
		if (null == name)
			throw new NoSuchFieldException("Error field !");
		return cls.getDeclaredField(name);
	}

	/**
	 * Reads a possibly private field reflectively. On any failure it prints the trace and returns
	 * the empty string, so the result is not always of the field's type.
	 */
	private Object getValue(Object clsObject, String name) {
		Object value = "";
		try {
			Field field = getField(clsObject.getClass(), name);
			field.setAccessible(true);
			value = field.get(clsObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	// 校验密码
	private void checkoutPwd(String pwd) {
		long ret;
		// Wraps the same epReader the worker was given, so login runs over that Bluetooth device.
		DeviceReader reader = new DeviceReader(new EidCardReader(epReader));
		// 打开设备
		try {
			ret = reader.openDevice();
			if (0 != ret) {
				// eid认证失败
				myHandler.sendEmptyMessage(1);
				return;
			}

			PinResult result = new PinResult();
			// When login fails, result.isLock separates a locked card (message 2) from a wrong PIN
			// (message 3, with retryNum as obj).
			ret = reader.login(pwd, result);
			if (0 != ret) {
				if (result.isLock == true) {
					myHandler.sendEmptyMessage(2);
				} else {
					// 密码错误
					Message message = Message.obtain();
					message.obj = result.retryNum;
					message.what = 3;
					myHandler.sendMessage(message);
				}
				return;
			}
			// 认证成功
			myHandler.sendEmptyMessage(4);
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(1);
		} finally {
			// Runs after every path, early returns included. unRegister reads epReader, so it must
			// come before epReader is set to null.
			try {
				unRegister();
				reader.closeDevice();
				mReadCardThread = null;
				// 广播接收者已注销，该读卡器再收不到连接与应答，重试时新建
				epReader = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// 页面跳转
	final void jumpVerity() {
		SharedPreferences sp = this.getSharedPreferences("info",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();// 获取编辑器
		// Only the hash is stored: a PIN such as "123456" becomes 64 hex characters, two for each
		// of the 32 digest bytes.
		editor.putString("blue_pwd", HexUtil.sha256Hex(password));
		editor.commit();

		Intent intent = new Intent(BluePasswordEidActivity.this,
				BlueVerityEidActivity.class);
		intent.putExtra("MODE", mode);
		intent.putExtra("SERVICE_ID", serviceId);
		intent.putExtra("HANDLER", handler);
		// The unhashed PIN still travels to the next screen as this extra.
		intent.putExtra("PASSWORD", password);
		intent.putExtra("EXTRA", (Serializable) extra);
		intent.putExtra("DATA_TO_SIGN", mData_to_sign);
		startActivity(intent);
		this.finish();
	}

	private void unRegister() {

		// Fetches the reader's own receiver through the field named "SUNStatusChangeReceiver" so
		// this activity can unregister it.
		BroadcastReceiver receiver = (BroadcastReceiver) getValue(
				epReader, "SUNStatusChangeReceiver");
		this.unregisterReceiver(receiver);

	}

	@Override
	public void eidAuth(int authType) {
		switch (authType) {
		case 0:
			checkoutPwd(password);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(CommandResult.getResourceId(this.getApplication(), "layout", "eid_activity_enterpassword"));
		LinearLayout layout = findViewById(CommandResult.getResourceId(this.getApplication(), "id",
				"ib_arrows"));
		// 获取密码框控件
		grid = findViewById(CommandResult.getResourceId(this.getApplication(), "id", "gpv_normal"));
		// Digits reach the grid only through setPassword calls from the keyboard callbacks below.
		grid.setClickable(false);
		// 密码提示
		tv_warn = findViewById(CommandResult.getResourceId(this.getApplication(), "id", "tv_warn"));
		progressBar = findViewById(CommandResult.getResourceId(this.getApplication(), "id", "progressBar"));

		// 获得控件
		ll_warn = findViewById(CommandResult.getResourceId(this.getApplication(), "id", "ll_warn"));
		ll_warn.setVisibility(View.INVISIBLE);

		keyboardView = findViewById(CommandResult.getResourceId(this.getApplication(), "id",
				"view_keyboard"));
		layout.setOnClickListener(this);

		// 设置键盘的输入监听
		keyboardView.setIOnKeyboardListener(this);

		// 打乱键盘数字
		keyboardView.shuffleKeyboard();

		// 页面传值
		intentDefault = getIntent();
		// PASSWORD is not read here; it is set from the typed digits.
		serviceId = intentDefault.getStringExtra("SERVICE_ID");
		handler = intentDefault.getStringExtra("HANDLER");
		extra = intentDefault.getSerializableExtra("EXTRA");
		mode = intentDefault.getStringExtra("MODE");
		mData_to_sign = intentDefault.getStringExtra("DATA_TO_SIGN");
	}

	@Override
	public void onDeleteKeyEvent() {

		// Removes the last digit from the grid and copies the result into input, e.g. "123"
		// becomes "12"; on an empty entry nothing happens.
		if (input.length() < 6 && input.length() > 0) {
			int newLength = grid.getPassWord().length() - 1;
			if (newLength == 5) {
				checkAllowed = true;
			}
			if (newLength >= 0) {
				// 读取原有的值
				String entered = grid.getPassWord();
				// 去掉最后一个字符
				String shortened = entered.substring(0, entered.length() - 1);
				grid.setPassword(shortened);
				input = shortened;
			}
		}
	}

	@Override
	public void onInsertKeyEvent(String text) {

		// Keys after the sixth digit are ignored, because input never grows past six characters.
		if (input.length() < 6 && input.length() >= 0) {
			flag = true;
			input += text;
			grid.setPassword(input);
		}

		// The sixth digit, e.g. completing "123456", starts one check; the progress bar and grey
		// notice show while the worker runs.
		if (input.length() == 6 && checkAllowed) {
			checkAllowed = false;
			flag = false;
			password = grid.getPassWord();
			progressBar.setVisibility(View.VISIBLE);
			tv_warn.setText("正在校验密码");
			tv_warn.setTextColor(Color.GRAY);
			ll_warn.setVisibility(View.VISIBLE);
			// 创建EP设备
			if (epReader == null) {
				epReader = new EPCardReader(this);

				mReadCardThread = new AuthThread(new EidCardReader(epReader),
						this, 0);

				mReadCardThread.start();
			} else {

				mReadCardThread = new AuthThread(new EidCardReader(epReader),
						this, 0);

				mReadCardThread.start();
			}
		}
	}
}
