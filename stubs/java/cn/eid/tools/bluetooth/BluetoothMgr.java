/* Stand-in for the eID SDK's Bluetooth manager (cn.eid), which no registry serves. A scan finds the
 * one stand-in reader (cn.eid.standin.StandInCard.READER_NAME, 16 hex digits, at READER_MAC) through
 * the device's BluetoothAdapter: it is reported to the listener 300 ms after startScan, and
 * onScanFinished follows when the scan time is over, unless stopScan came first. Callbacks run on
 * the main looper. */
package cn.eid.tools.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.eid.standin.StandInCard;
import cn.eid.tools.bluetooth.ble.BleResult;
import cn.eid.tools.bluetooth.ble.IScanListener;

import java.util.ArrayList;
import java.util.List;

public class BluetoothMgr {

    private final BluetoothAdapter adapter;
    private final List<BleResult> devList = new ArrayList<>();
    private Handler handler;

    private BluetoothMgr(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    /** 设备没有蓝牙时返回 null */
    public static BluetoothMgr getInstance(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : new BluetoothMgr(adapter);
    }

    public static boolean isSupportedBLE(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static String getVersion() {
        return "stand-in 1.0";
    }

    public boolean isEnabled() {
        return adapter.isEnabled();
    }

    public void startScan(int scanTime, final IScanListener listener) {
        stopScan();
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothDevice device = adapter.getRemoteDevice(StandInCard.READER_MAC);
                if (device.getName() == null) {
                    nameUnderRobolectric(device);
                }
                listener.onScanFound(new BleResult(device, StandInCard.READER_RSSI));
            }
        }, 300);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onScanFinished();
            }
        }, scanTime);
    }

    public void stopScan() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void clearAllDevices() {
        devList.clear();
    }

    public void addOne(BleResult result) {
        devList.add(result);
    }

    public boolean isDevListEmpty() {
        return devList.isEmpty();
    }

    public List<BleResult> getDevList() {
        return devList;
    }

    /** Robolectric 的蓝牙设备没有名称（真机上是读卡器广播的名称），这里经 Robolectric 的 shadow 给它起名。 */
    private static void nameUnderRobolectric(BluetoothDevice device) {
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, StandInCard.READER_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
