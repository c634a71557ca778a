/*
 * Changes the PIN of a card held to the phone, using the old and new PINs passed as extras.
 * initNfc builds the pending intent, filters and tech lists once. onResume turns on foreground
 * dispatch with them and onPause turns it off, so a tag seen while the page is in front comes back
 * through onNewIntent. A TECH_DISCOVERED intent shows a progress dialog and hands the tag's IsoDep
 * to verify. verify wraps it in the static reader and runs executePKI on a worker thread, which
 * reports through handler messages 0 to 4. Success shows a popup; 8 seconds later stored data is
 * cleared and the login page opens.
 */
package com.telvotec.activity.myeid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.eid.api.DeviceReader;
import cn.eid.defines.PinResult;
import cn.eid.reader.CardReader;
import cn.eid.reader.impl.NFCReader;
import cn.eid.tools.nfc.NFCManager;

import com.telvotec.base.BaseActivity;
import com.telvotec.utils.SPUtils;

public class NfcChangeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to true when a card job starts and also in showError.
     */
    protected boolean isNfcBusy = false;
    private static final String TAG = "NfcChangeActivity";
    /**
     * Public and static. execute sets it, and executePKI uses and closes it on the worker thread,
     * so one reader is shared by all instances.
     */
    public static CardReader reader;
    private static PendingIntent mPendingIntent;
    private static IntentFilter[] mFilters;
    private static String[][] mTechLists;
    private String old_pwd;
    private String new_pwd;
    private ProgressDialog dialog;
    private PopupWindow popupWindow;
    /**
     * startReadCardThread interrupts and replaces any earlier thread here, and verify then
     * replaces it again with the PIN worker.
     */
    Thread readCard = null;
    /**
     * 0修改密码成功
     * 1密码锁定
     * 2还有几次机会
     * 3返回登录页
     * 4修改失败，obj 为提示
     */
    private Handler handler = new Handler() {
        // Runs on the thread that created the handler, the main thread here, so worker results can
        // touch the dialog and views. Cases 0, 1, 2 and 4 close the progress dialog shown in
        // onNewIntent.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0: /*修改密码成功*/
                    dialog.dismiss();
                    showPop();
                    break;
                case 1: /*密码锁定*/
                    dialog.dismiss();
                    Toast.makeText(NfcChangeActivity.this, "您的卡已锁定", Toast.LENGTH_SHORT).show();
                    break;
                case 2: /*还有几次机会*/
                    // obj holds the remaining retry count that executePKI took from PinResult.
                    int num = (int) msg.obj;
                    dialog.dismiss();
                    Toast.makeText(NfcChangeActivity.this, "修改密码失败，您还有" + num + "次机会", Toast.LENGTH_SHORT).show();
                    break;
                case 4: /*打开设备失败或修改中出错*/
                    dialog.dismiss();
                    Toast.makeText(NfcChangeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Sent 8 seconds after the success popup. Starts the login page, clears SPUtils,
                // dismisses the popup, and finishes both this page and MainActivity.instance.
                case 3:

                    Intent intent = new Intent(NfcChangeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SPUtils.clear(NfcChangeActivity.this);
                    popupWindow.dismiss();
                    finish();
                    MainActivity.instance.finish();
                    break;
                default:
                    break;
            }
        }
    };
    private void showPop() {
        //背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        //加载布局
        View view = View.inflate(this, R.layout.changepwd_success, null);

        //new一个，进行显示
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation((View) findViewById(R.id.ll_change_nfc), Gravity.CENTER, 0, 0);

        // The wait runs off the main thread, and the logout itself then runs through message 3 on
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(8000);
                handler.sendEmptyMessage(3);
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcchange);
        LinearLayout ib_arrows = findViewById(R.id.ib_arrows);
        ib_arrows.setOnClickListener(this);

        //获取新旧密码并初始化NFC
        Intent intent = getIntent();
        new_pwd = intent.getStringExtra("new_pwd");
        old_pwd = intent.getStringExtra("old_pwd");
        initNfc();
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    @SuppressLint("NewApi")
    private void initNfc() {

        // SINGLE_TOP makes a dispatched tag reach this running instance through onNewIntent
        // instead of starting a new one.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
                getApplicationContext(), this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // TECH_DISCOVERED;NDEF_DISCOVERED;TAG_DISCOVERED:
        IntentFilter tech_detected = new IntentFilter(
                NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter ndef_detected = new IntentFilter(
                NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter tag_detected = new IntentFilter(
                NfcAdapter.ACTION_TAG_DISCOVERED);
        try {
            ndef_detected.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("failed", e);
        }

        mFilters = new IntentFilter[]{tech_detected, ndef_detected,
                tag_detected};
        // Each inner array lists techs that must all be present, and the outer array lists
        // alternatives, so a tag with IsoDep or with NfcA matches.
        mTechLists = new String[][]{new String[]{IsoDep.class.getName()},
                new String[]{NfcA.class.getName()}};
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: 执行了");
        NFCManager nfcMgr = NFCManager.getInstance(this);
        // With NFC off only a toast is shown and no dispatch is set up, so held cards do nothing.
        if (!nfcMgr.isEnabled()) {
            Toast.makeText(NfcChangeActivity.this, "请在设置中开启NFC功能", Toast.LENGTH_SHORT).show();
        }
        if (nfcMgr.isEnabled()) {
            nfcMgr.getAdapter().enableForegroundDispatch(this, mPendingIntent,
                    mFilters, mTechLists);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: 执行了");
        NFCManager nfcMgr = NFCManager.getInstance(this);
        if (nfcMgr.isEnabled()) {
            // Foreground dispatch may only stay on while the activity is resumed, so it is turned
            // off here to pair with onResume.
            nfcMgr.getAdapter().disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // NDEF and TAG intents are only logged; only TECH_DISCOVERED starts a PIN change.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Log.i(TAG, "onNewIntent: onNewIntent - NDEF_DISCOVERED");
        } else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Log.i(TAG, "onNewIntent: onNewIntent - TAG_DISCOVERED");
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

            Log.i(TAG, "onNewIntent: onNewIntent - TECH_DISCOVERED");

            dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage("正在修改密码，请稍后...");
            dialog.setCanceledOnTouchOutside(false);
            // The back key can cancel the dialog but an outside tap cannot. Cancelling only hides
            // it; the worker keeps running.
            dialog.setCancelable(true);
            dialog.show();
            verify(intent);
        }
    }

    private void verify(Intent intent) {
        IsoDep isoDep = getIsoDep(intent);
        // A tag without IsoDep cannot be used for the PIN change.
        if (null == isoDep) {
            Log.i(TAG, "onNewIntent: onNewIntent - isoDep is null");
            showError();
        } else {

            isNfcBusy = true;
            Log.i(TAG, "onNewIntent: 执行execute方法");
            execute(isoDep);

            // 对pin进行更改，卡片读写放在子线程，结果经 handler 回到主线程
            readCard = new Thread() {
                @Override
                public void run() {
                    try {
                        executePKI();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            readCard.start();
        }
    }

    /**
     * 修改密码
     *
     * @throws Exception
     */
    private void executePKI() throws Exception {

        try {

            DeviceReader deviceReader = new DeviceReader(reader);
            long ret = 0;
            try {
                ret = deviceReader.openDevice();
            } catch (Exception e) {
                e.printStackTrace();
                // A throw from openDevice is turned into -1 so both failures take the same branch.
                ret = -1;
            }
            // A non-zero openDevice result or a throw stops here, and the finally block still
            // closes the reader.
            if (0L != ret) {
                handler.obtainMessage(4, "打开设备失败").sendToTarget();
                return;
            }

            PinResult pinResult = new PinResult();
            ret = deviceReader.changePin(old_pwd, new_pwd, pinResult);
            // A non-zero result reports either a locked card (message 1) or the tries left
            // (message 2).
            if (0L != ret) {
                if (pinResult.isLock) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                Message msg = Message.obtain();
                msg.obj = pinResult.retryNum;
                msg.what = 2;
                handler.sendMessage(msg);
                return;
            }
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception, including one from changePin, is reported as message 4.
            handler.obtainMessage(4, "修改密码失败").sendToTarget();
        } finally {
            try {
                // Also runs after each early return above.
                reader.closeDevice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void execute(IsoDep isoDep) {

        // Stored in the static field so executePKI can reach it.
        reader = new NFCReader(isoDep);
        startReadCardThread(reader);

    }

    public void startReadCardThread(CardReader reader) {
        // interrupt only sets the flag; the old thread is dropped before the new one starts.
        if (readCard != null) {
            readCard.interrupt();
            readCard = null;
        }
        readCard = new ReadCardThread(reader);
        readCard.start();
    }

    private class ReadCardThread extends Thread {
        CardReader reader;

        private ReadCardThread(CardReader reader) {
            this.reader = reader;
        }

        public void run() {
            super.run();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_arrows:
                finish();
                break;
        }
    }

    protected void showError() {
        if (isFinishing())
            return;
        isNfcBusy = true;
    }

    protected IsoDep getIsoDep(Intent intent) {
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        // 打印获取到的芯片支持列表
        String[] techList = tagFromIntent.getTechList();
        for (int i = 0; i < techList.length; i++) {
            Log.i(TAG, "getIsoDep: get - techList[ " + i + " ] = " + techList[i]);
        }

        // IsoDep.get returns null when the tag does not support IsoDep, which verify handles.
        return IsoDep.get(tagFromIntent);
    }

}
