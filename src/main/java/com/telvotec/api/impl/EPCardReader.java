/*
 * Drives a Bluetooth LE card reader through a service object and turns its broadcast replies into
 * blocking calls. OpenDevice builds the service, registers SUNStatusChangeReceiver, connects to
 * deviceAddress and polls mState. The receiver moves mState to READY once the discover broadcast
 * arrives and notifications are enabled, and it then starts device verification. SendApdu
 * transmits a command and polls the send and receive result fields, which DealSendData and
 * DealData fill from broadcasts. The receiver runs on the main thread, so OpenDevice and SendApdu
 * must run on another thread or their waits cannot end; the result fields are static, so only one
 * command may be in flight across all instances.
 */
package com.telvotec.api.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.sunwardtel.ble.ClsOutData_S;
import com.sunwardtel.ble.SunwardtelService;
import com.sunwardtel.ble.VerifyDevApi;

public class EPCardReader {
    //设备连接状态
    public static final int UART_PROFILE_CONNECTED = 20;
    public static final int UART_PROFILE_DISCONNECTED = 21;
    public static final int UART_PROFILE_NOTIFY_ERROR = 22;
    public static final int UART_PROFILE_READY = 10;
    //端口发送数据返回
    public static final int SEND_SUCCESS = 112;
    public static final int SEND_ERROR_DEVICE_EMPTY = 113;
    public static final int SEND_ERROR_SERVICE_EMPTY = 114;
    public static final int SEND_ERROR_NO_RECDATA = 115;
    public static final int SEND_ERROR_NO_RESPONSE = 116;
    public static final int SEND_ERROR_DEALING_LAST_COMMAND = 117;
    public static final int SEND_ERROR_VERFIY_FAILED = 118;
    public static final int SEND_ERROR_NO_BROADCAST = 119;
    //端口接收数据返回
    public static final int RECEIVE_SUCCESS = 128;
    public static final int RECEIVE_ERROR_VERFIY_FAILED = 129;
    public static final int RECEIVE_ERROR_OUT_TIME = 130;
    public static final int RECEIVE_ERROR_EXCEPTIONAL_STATE = 131;
    public static final int RECEIVE_ERROR_NO_BROADCAST = 132;


    //设备函数接口返回错误
    public final static long CODE_SUCCESS = 0;
    public final static long ERR_SERVICE_INITIAL_FAIL = 1;
    public final static long ERR_CONNECT_FAIL = 2;
    public final static long ERR_DISCONNECT_FAIL = 3;
    public final static long ERR_SEND_APDU_EXCEPTION = 4;
    //服务初始化失败
    private static final int SERVER_INIT_FAILLED = 114;
    //蓝牙关闭
    private static final int STATE_OFF = 10;

    //设备地址
    public static String deviceAddress = "FF:FF:FF:C8:00:00";

    private static final int nAPPType = 2;

    /**
     * Written by the receiver and polled by SendApdu; 0 means no broadcast has arrived yet.
     */
    private static int sendDataResult = 0;
    private static volatile int receiveDataResult = 0;
    private static boolean bVerifyPIN = true;
    /**
     * Count of fully successful SendApdu calls; DealData sets bOutDataClear once the count reaches
     * a positive multiple of 20.
     */
    private static int mSend = 0;
    //蓝牙设备状态
    private int mState = UART_PROFILE_DISCONNECTED;

    /**
     * Kept as a hex string and turned back into bytes by VerifyDevice on each run.
     */
    private String strVerifyCode = SUNBLEUtils.toHexString("56565656");
    private String strVerifyUUID = SUNBLEUtils.getUUID();
    private boolean bOutDataClear = false;
    /**
     * Reply data and status bytes from the last RECEIVE_SUCCESS broadcast; SendApdu copies
     * recvdatalen bytes of recData and both sw bytes into new arrays.
     */
    private byte[] recData = null;
    private byte[] sw = new byte[2];
    private int recvdatalen = 0;
    EPCardReader reader =null;

    /**
     * Only stores the context; the service is created on the first OpenDevice. Field initializers,
     * including mContext = null below, run before this body, so this assignment stands.
     */
    public EPCardReader(Context context) {
        System.out.println("EPCardReader construct function");
        mContext = context;
    }

    private SunwardtelService mService = null;
    private VerifyDevApi verifyDevAPI;
    private Context mContext = null;

    byte[] recv = new byte[128];
    byte[] state = new byte[2];

    //快速关闭
    public long CloseDevice() {
        // Returns CODE_SUCCESS also when already disconnected. mState changes only when the
        // disconnect broadcast arrives, and the service and receiver stay in place for a later
        // OpenDevice.
        long result = ERR_DISCONNECT_FAIL;
        System.out.println("EPCardReader CloseDevice");
        try {
            if (mState != UART_PROFILE_DISCONNECTED) {
                // Any exception from these calls, including one thrown because the service is
                // null, gives ERR_DISCONNECT_FAIL.
                mService.disableRECNotification();
                mService.disconnect();
            }
            result = CODE_SUCCESS;
            return result;
        } catch (Exception e) {
            return result;
        }

    }

    public long GetDeviceState() {
        System.out.println("EPCardReader GetDeviceState");
        // Returns the current UART_PROFILE_ value widened to long.
        return mState;
    }

    /**
     * Each successful call registers the status receiver, once: a registration left from an
     * earlier call is dropped first. On Android 13 and later,
     * RECEIVER_NOT_EXPORTED stops other apps from delivering these actions to it. The failure
     * value 114 is returned to OpenDevice callers as-is and is not one of the ERR_ codes.
     */
    private long service_init() {
        long result = SERVER_INIT_FAILLED;
        System.out.println("EPCardReader service_init");
        mService = new SunwardtelService(mContext);
        if (!mService.initialize()) {
            result = SERVER_INIT_FAILLED;
        } else {
            verifyDevAPI = new VerifyDevApi(mService);
            // A rebuilt service keeps the one receiver: drop its earlier registration first.
            try {
                mContext.unregisterReceiver(SUNStatusChangeReceiver);
            } catch (IllegalArgumentException e) {
                // not registered yet
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(SUNStatusChangeReceiver, makeSUNUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(SUNStatusChangeReceiver, makeSUNUpdateIntentFilter());
            }
            result = CODE_SUCCESS;
        }
        return result;
    }


    //快速打开
    public long OpenDevice() {
        System.out.println("EPCardReader OpenDevice");
        long result;
        // The service is built only while mService is null; a failed build returns 114 before any
        // connect.
        if (mService == null) {
            result = service_init();
            if (result != CODE_SUCCESS)
                return result;
        }
        result = CODE_SUCCESS;
        // Connects only from DISCONNECTED or NOTIFY_ERROR; a reader already CONNECTED or READY
        // gets CODE_SUCCESS at once, without waiting.
        if (mState == UART_PROFILE_DISCONNECTED || mState == UART_PROFILE_NOTIFY_ERROR) {
            try {
                mService.connect(deviceAddress);

                // Up to 20 checks 200 ms apart, about 4 s; on READY it waits one more second
                // before returning success.
                for (int i = 0; i <20; i++) {
                    if (mState == UART_PROFILE_READY) {
                        Thread.sleep(1000);
                        return result;
                    } else {
                        Thread.sleep(200);
                    }
                }
                // The first attempt timed out, so the service is closed and rebuilt, which also
                // re-registers the receiver, and one more 4 s attempt follows; the rebuild's
                // return value is not checked.
                mService.close();
                mService = null;
                service_init();
                mService.connect(deviceAddress);
                for (int i = 0; i < 20; i++) {
                    if (mState == UART_PROFILE_READY) {
                        Thread.sleep(1000);
                        return result;
                    } else {
                        Thread.sleep(200);
                    }
                }
                // Neither attempt reached READY, after about 8 s in all.
                result = ERR_CONNECT_FAIL;
            } catch (Exception e) {
                result = ERR_CONNECT_FAIL;
            }
        }
        return result;
    }


    /**
     * Requires READY. Both status fields are zeroed before transmitting so that only broadcasts
     * for this command end the waits. A send or reply status other than success is returned as
     * the result; on success the data and status results get new arrays: recvdatalen bytes
     * (possibly 0) and the 2 status bytes.
     */
    public long SendApdu(byte[] cmd, EPByteResult recvResult, EPByteResult stateResult) {
        System.out.println("EPCardReader OpenDevice");
        long result = ERR_SEND_APDU_EXCEPTION;
        // Sending needs READY; in any other state nothing is transmitted and ERR_CONNECT_FAIL is
        // returned.
        if (mState != UART_PROFILE_READY) {
            result = ERR_CONNECT_FAIL;
            return result;
        }
        int[] mPara = new int[5];
        try {
            sendDataResult = 0;
            receiveDataResult = 0;
            mService.Transmit(cmd, mPara, 2, 1);
            // Up to 1000 sleeps of 50 ms, about 50 s, for the send broadcast; a loop that ends
            // with the counter at 0 counts as no broadcast (119).
            int waiteTime = 1000;
            while ((sendDataResult == 0) && (waiteTime > 0)) {
                Thread.sleep(50);
                waiteTime--;
            }
            if (waiteTime <= 0) {
                result = SEND_ERROR_NO_BROADCAST;
                return result;
            }
            if (sendDataResult != SEND_SUCCESS) {
                result = sendDataResult;
                return result;
            }

            // The same 50 s limit applies to the reply; if the reply broadcast came already, the
            // loop does not sleep at all.
            waiteTime = 1000;
            while ((receiveDataResult == 0) && (waiteTime > 0)) {
                Thread.sleep(50);
                waiteTime--;
            }
            if (waiteTime <= 0) {
                result = RECEIVE_ERROR_NO_BROADCAST;
                return result;
            }
            if (receiveDataResult != RECEIVE_SUCCESS) {
                result = receiveDataResult;
                return result;
            }

            // Example: a 5-byte reply gave recvdatalen 3, so data gets 3 bytes and state gets the
            // last 2; a 2-byte reply gives an empty data array.
            recvResult.data = new byte[recvdatalen];
            stateResult.data = new byte[2];
            if (recvdatalen > 0)
                System.arraycopy(recData, 0, recvResult.data, 0, recvdatalen);
            System.arraycopy(sw, 0, stateResult.data, 0, 2);
            // Counted only for full successes; DealData reads the count.
            mSend++;
            result = RECEIVE_SUCCESS;
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Sends the verify request with the stored code and UUID; its answer comes back as the verify
     * broadcast.
     */
    private void VerifyDevice() {
        byte[] mCode = SUNBLEUtils.hexStringToBytes(strVerifyCode);
        byte[] mUUID = SUNBLEUtils.hexStringToBytes(strVerifyUUID);
        verifyDevAPI.VerifyDevice(mCode, mUUID, bVerifyPIN);
    }


    /**
     * Storing the status ends SendApdu's first wait. A no-response status while the link is not
     * DISCONNECTED closes and rebuilds the service; other codes are only stored.
     */
    private void DealSendData(Intent mintent) {
        sendDataResult = 0;
        sendDataResult = mintent.getIntExtra("com.sunwardtel.ble.status", 0);
        switch (sendDataResult) {
            case SEND_ERROR_VERFIY_FAILED:
                break;
            case SEND_ERROR_NO_RESPONSE: {
                if (mState == UART_PROFILE_DISCONNECTED) {
                    break;
                } else {
                    ResetService();
                    break;
                }
            }
            case SEND_ERROR_NO_RECDATA:
                break;
            case SEND_ERROR_DEALING_LAST_COMMAND:
                break;
        }
    }

    /**
     * Does nothing when mService is null. Otherwise it disconnects only when CONNECTED or READY,
     * then closes and rebuilds the service and leaves mState for the connection broadcasts to
     * update; errors are printed and dropped.
     */
    private void ResetService() {
        if (mService != null) {
            try {
                if ((mState == UART_PROFILE_READY) || (mState == UART_PROFILE_CONNECTED)) {
                    mService.disableRECNotification();
                    mService.disconnect();
                }
                mService.close();
                mService = null;
                service_init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void DealData(Intent mintent) {
        // Reset first, so any status other than a non-empty success leaves recvdatalen at 0.
        receiveDataResult = 0;
        recvdatalen = 0;
        int nClearCount = 20;
        // Example: when mSend is 20, 20 % 20 is 0, so bOutDataClear becomes true; nothing here
        // clears it again.
        if ((mSend % nClearCount == 0) && (!bOutDataClear) && (mSend > 0)) {
            bOutDataClear = true;
        }
        int nReceive = mintent.getIntExtra("com.sunwardtel.ble.status", 0);
        switch (nReceive) {
            case RECEIVE_SUCCESS: {

                ClsOutData_S OutData = new ClsOutData_S(260);
                mService.ReceiveData(OutData);

                int nDataLen = OutData.OutDataLen;
                // An empty reply leaves sw unchanged and recvdatalen at 0, and the status stored
                // below is still RECEIVE_SUCCESS.
                if (nDataLen == 0) {
                    Log.d("DealData", "nDataLen == 0");
                    break;
                }
                // The last two bytes are the status word. Example: 5 bytes give recvdatalen 3,
                // recData from bytes 0-2 and sw from bytes 3-4; with 1 or 2 bytes only sw is set,
                // from bytes 0 and 1, and recData keeps its earlier array.
                if (nDataLen > 2) {
                    recvdatalen = nDataLen - 2;
                    recData = new byte[recvdatalen];
                    System.arraycopy(OutData.OutData, 0, recData, 0, recvdatalen);
                    System.arraycopy(OutData.OutData, nDataLen - 2, sw, 0, 2);
                } else {
                    sw[0] = OutData.OutData[0];
                    sw[1] = OutData.OutData[1];
                }
                break;
            }
            case RECEIVE_ERROR_EXCEPTIONAL_STATE:
                break;
            case RECEIVE_ERROR_VERFIY_FAILED:
                break;
            case RECEIVE_ERROR_OUT_TIME:
                break;
        }
        // Stored last, once data and sw are in place: storing it ends SendApdu's reply wait.
        receiveDataResult = nReceive;
    }

    private void DealVerifyData(Intent mintent) {
        int nReturn = 0;
        nReturn = mintent.getIntExtra("com.sunwardtel.ble.status", 0);
    }

    /**
     * Registered by service_init. The action tests are separate ifs, but each intent carries one
     * action, so one branch runs.
     */
    private BroadcastReceiver SUNStatusChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals("com.sunwardtel.ble.connect")) {
                // Connect only marks CONNECTED; READY waits for the discover broadcast.
                mState = UART_PROFILE_CONNECTED;
            }
            if (action.equals("com.sunwardtel.ble.disconnect")) {
                mState = UART_PROFILE_DISCONNECTED;
                // The state is already DISCONNECTED, so ResetService skips disconnect and just
                // closes and rebuilds the service.
                ResetService();
            }
            if (action.equals("com.sunwardtel.ble.discover")) {
                // Repeated discover broadcasts are ignored once READY, so notifications and
                // verification start once per connection.
                if (mState == UART_PROFILE_READY)
                    return;
                mState = UART_PROFILE_READY;

                boolean bResult = mService.enableRECNotification();
                if (bResult) {
                    VerifyDevice();
                } else
                    mState = UART_PROFILE_NOTIFY_ERROR;
            }

            if (action.equals("com.sunwardtel.ble.available")) {

                int nReturn = intent.getIntExtra("com.sunwardtel.ble.status", 0);
                byte[] sunval;
                sunval = intent.getByteArrayExtra("com.sunwardtel.ble.bytes");

                switch (nReturn) {
                    case 0:
                        SUNBLEUtils.bytesToHexString(sunval);
                        break;
                    case 1:
                        SUNBLEUtils.bytesToHexString(sunval);
                        break;
                }
            }
            if (action.equals("com.sunwardtel.ble.unsupport")) {

                try {
                    // Only requests the disconnect; mState changes when the disconnect broadcast
                    // follows.
                    mService.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (action.equals("com.sunwardtel.ble.send")) {
                DealSendData(intent);
            }
            if (action.equals("com.sunwardtel.ble.receive")) {
                DealData(intent);
            }
            if (action.equals("com.sunwardtel.ble.verify")) {
                DealVerifyData(intent);
            }
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        // Bluetooth off only marks DISCONNECTED; unlike the disconnect broadcast,
                        // it does not rebuild the service.
                        mState = UART_PROFILE_DISCONNECTED;
                        break;
                    default:
                        break;
                }

            }
        }
    };

    /**
     * Must list every action onReceive tests; an action missing here never reaches the receiver.
     */
    private static IntentFilter makeSUNUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sunwardtel.ble.connect");
        intentFilter.addAction("com.sunwardtel.ble.disconnect");
        intentFilter.addAction("com.sunwardtel.ble.discover");
        intentFilter.addAction("com.sunwardtel.ble.available");
        intentFilter.addAction("com.sunwardtel.ble.unsupport");
        intentFilter.addAction("com.sunwardtel.ble.receive");
        intentFilter.addAction("com.sunwardtel.ble.send");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.sunwardtel.ble.verify");
        return intentFilter;
    }
}
