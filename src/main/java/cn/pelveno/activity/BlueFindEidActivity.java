/*
 * Entry screen that sends an eID signing request either to the NFC screen or through Bluetooth LE
 * reader discovery. onCreate clears the "info" preferences and reads the request extras. In
 * Mode_Nfc it forwards at once; otherwise initBLE, searchBle and checkPermissionsForAndroid_M
 * check BLE support, that Bluetooth is on and, on Android M and later, fine location permission.
 * Only then does scanBleReader start a 10-second scan that reports to a BlueScanListener. nextPage
 * re-sends the extras unchanged and finishes this activity. jump, openBTSettings and the two
 * prompt-dialog methods are not called inside this class and stay package-private for the listener
 * objects built with this activity.
 */
package cn.pelveno.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.eid.tools.bluetooth.BluetoothMgr;
import cn.eid.tools.bluetooth.ble.IScanListener;
import cn.pelveno.signing.CommandResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class BlueFindEidActivity extends Activity implements View.OnClickListener
{
	/**
	 * Request code given to requestPermissions and matched again in onRequestPermissionsResult; if
	 * the two differ, a grant falls to the default branch and no scan starts.
	 */
	private static final int PERMISSION_REQUEST_FINE_LOCATION = 1;

	private static final String TAG = "BlueFindEidActivity";

	/**
	 * Created only on the Bluetooth path in onCreate and emptied at the start of each scan; in
	 * Mode_Nfc it stays null.
	 */
	Map<Integer, String> map;

	// 是否连接吧到了手机
	boolean isSIMCardConnected = false;
	// 得到蓝牙读卡器
	public BluetoothMgr blMgr;
	/**
	 * Compared with "Mode_Nfc" and "Mode_Blue". Any other value, null included, takes the
	 * Bluetooth path in onCreate, but falls back to the NFC screen when BLE is unavailable.
	 */
	String mMode; // 区分是nfc还是蓝牙

	/**
	 * Request extras copied from the launching intent by getData and passed on untouched by
	 * nextPage.
	 */
	private String mServiceId;
	private String mHandler;
	private Object mExtra;
	private String mDataToSign;

	Pattern pattern;

	private String patternText;
	/**
	 * Loaded from the "bluecatch" preferences on each scan; it is the empty string when nothing is
	 * stored.
	 */
	String blueAddress;

	Boolean flag = true;

	// 提示检测不到EID弹窗
	private AlertDialog reDisDlg;
	// 提示蓝牙连接不到弹窗
	private AlertDialog btConnFailedDlg;

	/**
	 * Runtime permissions exist only from API 23, so older devices scan at once. On newer ones
	 * without the grant, the request is asynchronous and the scan starts only from
	 * onRequestPermissionsResult.
	 */
	@SuppressLint("NewApi")
	private void checkPermissionsForAndroid_M() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Android MarshMallow版本以上的需要获取定位权限以及添加获取定位类型的代码
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
								PERMISSION_REQUEST_FINE_LOCATION);
			} else {
				scanBleReader();
			}
		} else {
			scanBleReader();
		}
	}

	// 监听事件
	private IScanListener scanListener = new BlueScanListener(this);

	/**
	 * Forwards to the NFC screen with the same extras and closes this one.
	 */
	final void failJump() {
		nextPage(NfcFindEidActivity.class);
	}

	private void getData() {
		Intent intent = getIntent();
		mMode = intent.getStringExtra("MODE");
		mServiceId = intent.getStringExtra("SERVICE_ID");
		mHandler = intent.getStringExtra("HANDLER");
		mExtra = intent.getSerializableExtra("EXTRA");
		mDataToSign = intent.getStringExtra("DATA_TO_SIGN");
	}

	/**
	 * Three outcomes. With BLE supported and a manager returned, it continues to searchBle.
	 * Otherwise Mode_Blue only shows the toast and stays on this screen, while any other mode
	 * forwards to NFC and then shows the toast.
	 */
	final void initBLE() {
		// 如果蓝牙不可用，我们这里直接返回失败！
		if (BluetoothMgr.isSupportedBLE(this)) {
			// 获取 Bluetooth Manager单例类
			blMgr = BluetoothMgr.getInstance(BlueFindEidActivity.this);

			// 如果blMgr != null说明API支持蓝牙
			if (blMgr != null) {
				Log.i(TAG, "BluetoothMgr version: \"" + BluetoothMgr.getVersion()
						+ "\"");
				Log.i(TAG, "初始化蓝牙读卡器成功！");
				searchBle();
				return;
			} else {
				if ("Mode_Blue".equals(mMode)) {
					Toast.makeText(BlueFindEidActivity.this,
							"您手机的蓝牙版本不是4.0", Toast.LENGTH_SHORT).show();
				} else {
					nextPage(NfcFindEidActivity.class);
					Toast.makeText(BlueFindEidActivity.this,
							"您手机的蓝牙版本不是4.0", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		} else {
			if ("Mode_Blue".equals(mMode)) {
				Toast.makeText(BlueFindEidActivity.this, "您手机的蓝牙版本不是4.0",
						Toast.LENGTH_SHORT).show();
			} else {
				failJump();
				Toast.makeText(BlueFindEidActivity.this, "您手机的蓝牙版本不是4.0",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
	}

	/**
	 * "PKI" leads to PIN entry and "HMAC" straight to verification; any other id starts nothing,
	 * and this activity stays open.
	 */
	final void jump() {
		switch (mServiceId) {
		case "PKI":
			nextPage(BluePasswordEidActivity.class);
			break;

		case "HMAC":
			nextPage(BlueVerityEidActivity.class);
			break;

		}
	}

	/**
	 * The cast selects the Serializable overload of putExtra, because mExtra is typed Object.
	 * finish() keeps this screen off the back stack, so pressing back from the next screen does
	 * not return here.
	 */
	final void nextPage(Class clazz) {
		Intent intent = new Intent(BlueFindEidActivity.this, clazz);
		intent.putExtra("MODE", mMode);
		intent.putExtra("SERVICE_ID", mServiceId);
		intent.putExtra("HANDLER", mHandler);
		intent.putExtra("EXTRA", (Serializable) mExtra);
		intent.putExtra("DATA_TO_SIGN", mDataToSign);
		startActivity(intent);
		finish();
	}

	/**
	 * The isFinishing check keeps a dialog from being shown for a closing activity. The dialog
	 * cannot be dismissed by back, so the user must pick settings or cancel.
	 */
	private void notifyBTNotOpen() {
		// 如果蓝牙没打开打开蓝牙 !
		if (isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示:");
		builder.setMessage("需要开启蓝牙功能，是否进行设置？");
		builder.setPositiveButton("确定", new BlueSettingsClickListener(
				BlueFindEidActivity.this));
		builder.setNegativeButton("取消", new BlueCancelClickListener(
				BlueFindEidActivity.this));
		builder.setCancelable(false);
		builder.show();
	}

	final void openBTSettings() {
		// 蓝牙打开设置界面

		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		// The settings screen is started in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	/**
	 * Needs blMgr from initBLE and map from onCreate; calling this before both exist fails.
	 */
	final void scanBleReader() {
		SharedPreferences sp = getSharedPreferences("bluecatch",
				Activity.MODE_PRIVATE);
		blueAddress = sp.getString("address", "");

		// Results of any earlier scan are dropped, so each scan starts empty.
		map.clear();
		blMgr.clearAllDevices();
		// 匹配16位十六进制字符的设备
		patternText = "^([0-9A-F]{16})$";

		// Recompiled on every scan. Only exactly 16 uppercase hex characters match, e.g.
		// "0123456789ABCDEF", while "0123456789abcdef" or a 15-character name does not.
		pattern = Pattern.compile(patternText);

		// 触发搜索，指定10秒的扫描时间
		blMgr.startScan(10000, scanListener);
	}

	/**
	 * Bluetooth must be on before permission is checked; when it is off, only the dialog is shown
	 * and no scan starts from here.
	 */
	private void searchBle() {
		// 如果蓝牙可用，则进行一系列判断

		// 首先检查蓝牙是否打开，如果未打开则进行提示打开
		if (!blMgr.isEnabled()) {
			notifyBTNotOpen();
			return;
		}

		// 检测定位权限
		checkPermissionsForAndroid_M();
	}

	final void showPromptDlgForBTFailed(String message) {
		// 如果弹窗不存在或已关闭，显示蓝牙连接失败弹窗
		if (isFinishing())
			return;
		// A new dialog is built only when none is showing, so repeated failures do not stack
		// dialogs.
		if (btConnFailedDlg == null || !btConnFailedDlg.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示：");
			builder.setMessage(message);
			builder.setPositiveButton("确定", new BlueRescanClickListener(
					BlueFindEidActivity.this));
			builder.setNegativeButton("取消", new CancelConnectListener(
					BlueFindEidActivity.this));
			btConnFailedDlg = builder.create();
			builder.setCancelable(false);
			if (!btConnFailedDlg.isShowing())
				btConnFailedDlg.show();
		}
	}

	final void showRediscoverDialog(String message) {
		// 弹出再次寻卡提示框

		if (isFinishing())
			return;
		// Same guard as the connection-failed dialog; this one is made non-cancelable before it is
		// shown.
		if (reDisDlg == null || !reDisDlg.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示：");
			builder.setMessage(message);
			builder.setPositiveButton("确定", new BlueRetryClickListener(
					BlueFindEidActivity.this));
			builder.setNegativeButton("取消", new CancelRediscoverListener(
					BlueFindEidActivity.this));
			reDisDlg = builder.create();
			reDisDlg.setCancelable(false);
			if (!reDisDlg.isShowing())
				reDisDlg.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Registered only on the back-arrow layout; it closes the screen without forwarding
		// anything.
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommandResult.getResourceId(this.getApplication(), "layout", "eid_activity_findeid"));

		// 清空info中保存的数据
		SharedPreferences sp = this.getSharedPreferences("info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();// 获取编辑器
		editor.clear();
		editor.commit();// 提交修改

		getData();

		// 返回按钮
		LinearLayout layout = findViewById(CommandResult.getResourceId(this.getApplication(), "id", "ib_arrows"));
		layout.setOnClickListener(this);

		if ("Mode_Nfc".equals(mMode)) {
			// NFC界面跳转
			nextPage(NfcFindEidActivity.class);
		} else {
			// 蓝牙走这一步
			map = new HashMap<>();
			initBLE();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQUEST_FINE_LOCATION: {
			// An empty result array means the request was interrupted and counts as a denial; on
			// denial the activity finishes without forwarding.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				scanBleReader();
			} else {
				Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}
}
