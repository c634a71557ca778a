/*
 * Changes the PIN of an eID card through a Bluetooth LE reader and reports the outcome on screen.
 * blueChange stores the passwords, target address and calling activity and shows a progress
 * dialog. It then checks BLE support, Bluetooth state and location permission before a scan
 * starts. The scan listener connects at once to a device whose MAC equals the given address;
 * otherwise, when the scan ends, it ranks devices with 16-hex-digit names by signal. changePwd
 * runs a ReadCardThread whose eidAuth callback performs the PIN change, and its results go back
 * through handler, which dismisses the dialog and shows a toast or a success popup that logs the
 * user out.
 */
package com.telvotec.activity.myeid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.eid.api.DeviceReader;
import cn.eid.defines.PinResult;
import cn.eid.tools.bluetooth.BluetoothMgr;
import cn.eid.tools.bluetooth.ble.BleResult;
import cn.eid.tools.bluetooth.ble.IScanListener;

import com.telvotec.api.impl.EPCardReader;
import com.telvotec.utils.SPUtils;
import com.example.blue.EpReader;
import com.example.blue.ReadCardThread;
import com.example.blue.TestAuth;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlueChangePassword implements TestAuth {
    private final static int AUTH_CODE_BIZ_PKI = 2;
    private static final String TAG = "BlueChangeActivity";
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private String old_pwd, new_pwd;
    private PopupWindow popupWindow;
    private ProgressDialog dialog;
    private Activity activity;
    EPCardReader epReader;
    private AlertDialog btConnFailedDlg;
    private AlertDialog reDisDlg;
    private BluetoothMgr blMgr;
    private String blueAddress;
    boolean isSIMCardConnected = false;
    /**
     * Compiled in scanBleReader before each scan starts; onScanFound matches device names against
     * it, so it must be set before any scan result arrives.
     */
    private Pattern pattern;
    private String regex;
    /**
     * Maps signal strength (rssi) to device address, filled only when a scan ends; because rssi is
     * the key, two devices with the same signal keep only the address put last.
     */
    private HashMap map;
    /**
     * Bound to the looper of the thread that creates this object. Codes: 0 success, 1 card locked,
     * 2 failed with the retry count in obj, 3 log out after the success popup, 4 failed with the
     * prompt in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    showPop();
                    break;
                case 1:
                    dialog.dismiss();
                    Toast.makeText(activity, "您的卡已锁定", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    // obj carries pinResult.retryNum, which getPKIParamFromSIM puts into the
                    // message.
                    int num = (int) msg.obj;
                    dialog.dismiss();
                    Toast.makeText(activity, "修改密码失败，您还有" + num + "次机会",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    dialog.dismiss();
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Logout order: start the login screen, clear the values stored through
                    // SPUtils, close the success popup, then finish both this activity and the
                    // main one.
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    SPUtils.clear(activity);
                    popupWindow.dismiss();
                    activity.finish();
                    MainActivity.instance.finish();
                    break;
                default:
                    break;
            }
        }

    };
    private Boolean flag = true;

    /**
     * Dims the window to half alpha and centres the success popup over ll_enterpwd_root, which
     * must exist in the calling activity's layout. A background thread then sleeps 8000 ms and
     * posts code 3, so logout follows without any user action.
     */
    private void showPop() {

        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        View view = View.inflate(activity, R.layout.changepwd_success, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        popupWindow.showAtLocation((View) activity.findViewById(R.id.ll_enterpwd_root),
                Gravity.CENTER, 0, 0);

        new Thread() {

            @Override
            public void run() {
                super.run();
                SystemClock.sleep(8000);
                handler.sendEmptyMessage(3);
            }
        }.start();

    }

    /**
     * Entry point; the dialog can be dismissed with back but not by touching outside it, and map
     * is recreated so results from an earlier call are dropped.
     */
    public void blueChange(Activity activity, String oldpwd, String newpwd, String blueAddress) {
        dialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("正在修改密码，请稍后...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        this.activity = activity;
        this.old_pwd = oldpwd;
        this.new_pwd = newpwd;
        this.blueAddress = blueAddress;
        map = new HashMap();
        initBLE();

    }

    /**
     * Stops with a toast either when BLE is unsupported or when getInstance returns null;
     * onScanFinished also calls this to rescan, which repeats every check below.
     */
    private void initBLE() {
        if (BluetoothMgr.isSupportedBLE(activity)) {
            blMgr = BluetoothMgr.getInstance(activity);
            if (blMgr == null) {
                Toast.makeText(activity, "您手机的蓝牙版本不是4.0", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.i(TAG, "BluetoothMgr version: \"" + BluetoothMgr.getVersion() + "\"");
            Log.i(TAG, "初始化蓝牙读卡器成功！");
            searchBle();
        } else {
            Toast.makeText(activity, "您手机的蓝牙版本不是4.0", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * With Bluetooth off the user is asked to enable it; with it on, the flow goes on to the
     * permission check and then the scan.
     */
    private void searchBle() {
        if (!blMgr.isEnabled()) {
            notifyBTNotOpen();
        } else {
            checkPermissionsForAndroid_M();
        }

    }

    /**
     * Both buttons finish the activity, so the password change does not resume even after
     * Bluetooth is turned on; the dialog cannot be cancelled and is skipped when the activity is
     * already finishing.
     */
    private void notifyBTNotOpen() {
        if (!activity.isFinishing()) {
            Builder builder = new Builder(activity);
            builder.setTitle("提示:");
            builder.setMessage("需要开启蓝牙功能，是否进行设置？");
            builder.setPositiveButton("确定", new OnClickListener() {


                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    openBTSettings();
                    activity.finish();
                }
            });

            builder.setNegativeButton("取消", new OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    activity.finish();
                }
            });

            builder.setCancelable(false);
            builder.show();
        }
    }

    private void openBTSettings() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * From Android 6 on, BLE scan results need location permission; without it, an explanation
     * dialog requests the permission when dismissed, and this path starts no scan. Below Android
     * 6, permissions are granted at install, so the scan starts directly.
     */
    @SuppressLint("NewApi")
    private void checkPermissionsForAndroid_M() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("This app needs location access");
                builder.setMessage("Please grant location access so this app can detect beacons.");
                builder.setPositiveButton("OK", null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else {  //扫描蓝牙读卡器
                scanBleReader();
            }
        } else {//扫描蓝牙读卡器
            scanBleReader();
        }
    }

    private void scanBleReader() {

        // Clears results from an earlier scan so a rescan ranks only freshly found devices.
        map.clear();
        blMgr.clearAllDevices();
        // Accepts exactly 16 uppercase hex characters: "0123ABCD0123ABCD" matches, while lowercase
        // letters or 15 characters do not.
        regex = "^([0-9A-F]{16})$";

        pattern = Pattern.compile(regex);
        // Passes 10000 as the scan limit; each device found goes to onScanFound, and the end of
        // the scan goes to onScanFinished.
        blMgr.startScan(10000, scanListener);
    }

    /**
     * Called from onScanFailed with the error code in the message text.
     */
    private void showPromptDlgForBTFailed(String showMessage) {
        // Not shown twice at once; after 确定 rescans, a later failure shows it again.
        if (activity.isFinishing() || (btConnFailedDlg != null && btConnFailedDlg.isShowing()))
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示：");
        builder.setMessage(showMessage);
        builder.setPositiveButton("确定", new OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                scanBleReader();
            }
        });

        builder.setNegativeButton("取消", new OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                activity.finish();
            }
        });

        builder.setCancelable(false);

        btConnFailedDlg = builder.create();

        if (!btConnFailedDlg.isShowing()) {
            btConnFailedDlg.show();
        }
    }

    private void showRediscoverDialog(String showMessage) {
        // Shown once: both buttons finish the activity.
        if (activity.isFinishing() || (reDisDlg != null))
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示：");
        builder.setMessage(showMessage);
        builder.setPositiveButton("确定", new OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });

        builder.setNegativeButton("取消", new OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });

        reDisDlg = builder.create();

        reDisDlg.setCancelable(false);

        if (!reDisDlg.isShowing()) {
            reDisDlg.show();
        }
    }

    /**
     * 卡认证回调接口
     *
     * @param authOk 认证业务码
     */

    @Override
    public void eidAuth(int authOk) {
        // Only AUTH_CODE_BIZ_PKI, the code changePwd hands to ReadCardThread, leads to the PIN
        // change; any other code is ignored.
        switch (authOk) {
            case AUTH_CODE_BIZ_PKI:
                Log.i(TAG, "eidAuth: ---------------------------------PKI");
                getPKIParamFromSIM();
                break;
        }
    }

    private IScanListener scanListener = new IScanListener() {

        @Override
        public void onScanFound(BleResult result) {

            BluetoothDevice device = result.device;

            String devName = device.getName();
            String devMAC = device.getAddress();
            int rssi = result.rssi;

            Log.i(TAG, "onScanFound - devName = " + devName);
            Log.i(TAG, "onScanFound - devMAC = " + devMAC);
            Log.i(TAG, "onScanFound - rssi = " + rssi);

            // Devices with an empty name or MAC are skipped, even one whose MAC would match
            // blueAddress.
            if (null != devName && devName.length() != 0 && null != devMAC && devMAC.length() != 0) {

                //判断蓝牙地址是否相等
                if (devMAC.equals(blueAddress)) {
                    // An exact address match wins at once: scanning stops and no signal ranking
                    // takes place.
                    blMgr.stopScan();
                    EPCardReader.deviceAddress = blueAddress;
                    isSIMCardConnected = true;
                    changePwd();
                } else {
                    try {
                        Matcher matcher = pattern.matcher(devName);
                        if (matcher.matches()) {
                            // Only names matching the 16-hex-digit pattern become candidates for
                            // ranking in onScanFinished.
                            blMgr.addOne(result);
                        }
                    } catch (Throwable e) {

                        e.printStackTrace();
                    }
                }
            } else {
                Log.w(TAG, "onScanFound - device name or MAC is NOT invalid!");
            }
        }

        @Override
        public void onScanFailed(int errorCode) {

            Log.i(TAG, "onScanFailed - errorCode = " + errorCode);
            // Offers a rescan (确定) or finishing the activity (取消).
            showPromptDlgForBTFailed("onScanFailed - errorCode = " + errorCode);

        }

        @Override
        public void onScanFinished() {


            if (flag) {
                blMgr.stopScan();
                Log.i(TAG, "onScanFinished");
                //在本机sim卡中，没有eid信息，可以提示异常，或者进行重新搜索
                if (blMgr.isDevListEmpty()) {
                    // No candidate was kept during the scan; this dialog finishes the activity on
                    // either button.
                    showRediscoverDialog("您的sim卡中没有eid设备");
                } else {
                    //解析蓝牙设备，找到离我最近的eid蓝牙读卡器
                    List<BleResult> devList = blMgr.getDevList();
                    for (BleResult result : devList) {
                        Log.i(TAG, "名称：" + result.device.getName());
                        Log.i(TAG, "地址：" + result.device.getAddress().toUpperCase(Locale.US));
                        Log.i(TAG, "信号：" + result.rssi);
                        result.device.getName();

                        if (result.rssi > -73)      //筛选条件 信号大于-73
                            map.put(result.rssi, result.device.getAddress());
                    }
                    //若只搜索到一个eid设备，直接连接
                    if (map.size() == 1) {
                        Iterator iterator = map.keySet().iterator();
                        if (iterator.hasNext()) {
                            int rssi = (int) iterator.next();
                            EPCardReader.deviceAddress = (String) map.get(rssi);
                            isSIMCardConnected = true;
                            changePwd();
                        }
                    } else if (map.size() == 0) {
                        // Candidates were found, but none had a signal above -73.
                        showRediscoverDialog("sim卡信息读取失败");
                    } else {
                        //搜到多个eid设备信息
                        int first = 0;
                        // The first key of a HashMap is taken as the starting maximum; HashMap
                        // keys are not sorted, so it can be any of the candidates.
                        Set keySet = map.keySet();
                        Iterator iterator = keySet.iterator();
                        if (iterator.hasNext()) {
                            first = (int) iterator.next();
                            Log.i(TAG, "第一个当做最大的：" + first);
                        }
                        for (Object o : keySet) {
                            int rssi = (int) o;


                            // Example with keys -60 and -63: if -63 comes first, -60 is 3 above
                            // it, so a rescan starts; if -60 comes first, -63 is lower and is
                            // ignored, and -60 is chosen. With keys -60 and -70 and -70 first, the
                            // gap is 10, so first becomes -60.
                            if ((rssi - first) > 0 && (rssi - first) <= 5) {
                                // 信号相近分不出哪个最近，重新搜索；initBLE 清空了 map，不再往下走
                                initBLE();
                                return;

                            } else if ((rssi - first) > 5) {
                                first = rssi;
                            }


                        }
                        Log.i(TAG, "真正最大的：" + first);
                        if (first > -73) {
                            EPCardReader.deviceAddress = (String) map.get(first);
                            isSIMCardConnected = true;
                            changePwd();
                        } else {
                            Toast.makeText(activity, "读取不到本机sim卡中没有eid信息", Toast.LENGTH_SHORT).show();
                        }


                    }


                }
            }

        }
    };

    /**
     * Each of its three callers sets EPCardReader.deviceAddress first. A new reader is built on
     * every call, and the thread reports back through eidAuth with AUTH_CODE_BIZ_PKI.
     */
    private void changePwd() {
        epReader = new EPCardReader(activity);
        new ReadCardThread(new EpReader(epReader),
                BlueChangePassword.this, AUTH_CODE_BIZ_PKI).start();
    }


    /**
     * Reports by handler code: 1 if locked, 2 with retries left, 0 on success, 4 when openDevice
     * fails or an exception is thrown.
     */
    private void getPKIParamFromSIM() {
        long ret = 0;
        // The reader is opened directly and then wrapped again in a second EpReader for
        // DeviceReader, which opens it once more through its own API.
        epReader.OpenDevice();
        DeviceReader dr = new DeviceReader(new EpReader(epReader));
        try {
            ret = dr.openDevice();
            if (0 != ret) {
                handler.obtainMessage(4, "打开设备失败").sendToTarget();
                return;
            }
            PinResult pinResult = new PinResult();
            // A nonzero ret means the change failed; pinResult then tells whether the card is
            // locked or how many attempts remain.
            ret = dr.changePin(old_pwd, new_pwd, pinResult);
            if (0 != ret) {
                if (pinResult.isLock) {
                    handler.sendEmptyMessage(1);

                } else {
                    Message msg = Message.obtain();
                    msg.obj = pinResult.retryNum;
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
                return;
            }

            handler.sendEmptyMessage(0);

        } catch (Exception e) {

            e.printStackTrace();
            handler.obtainMessage(4, "修改密码失败").sendToTarget();
        } finally {
            try {
                // Runs after the early returns too, so the device is closed on every path inside
                // the try; a failure while closing is only printed and is not reported to the
                // user.
                dr.closeDevice();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

}
