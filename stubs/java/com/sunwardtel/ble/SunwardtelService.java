/* Stand-in for the Sunwardtel BLE reader SDK (com.sunwardtel.ble), which no registry serves. It
 * connects only to the stand-in reader (cn.eid.standin.StandInCard.READER_MAC) while Bluetooth is on
 * and answers the way a reader does, by broadcasts to the app's own package posted on the main
 * looper (extra "com.sunwardtel.ble.status"):
 *   connect    -> "com.sunwardtel.ble.connect", then "com.sunwardtel.ble.discover"
 *   disconnect -> "com.sunwardtel.ble.disconnect"
 *   Transmit   -> the stand-in card answers the APDU; "com.sunwardtel.ble.send" (112, sent), then
 *                 "com.sunwardtel.ble.receive" (128, received); ReceiveData hands over the reply.
 * Transmit while not connected sends nothing and returns 113 (no device). */
package com.sunwardtel.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.eid.standin.StandInCard;

public class SunwardtelService {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean connected;
    private volatile byte[] reply = new byte[0];

    public SunwardtelService(Context context) {
        this.context = context;
    }

    public boolean initialize() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !StandInCard.READER_MAC.equalsIgnoreCase(address)) {
            return false;
        }
        connected = true;
        broadcast("com.sunwardtel.ble.connect", 0);
        broadcast("com.sunwardtel.ble.discover", 0);
        return true;
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            broadcast("com.sunwardtel.ble.disconnect", 0);
        }
    }

    public void close() {
        connected = false;
    }

    public boolean enableRECNotification() {
        return connected;
    }

    public void disableRECNotification() {
    }

    public int Transmit(byte[] data, int[] para, int type, int count) {
        if (!connected) {
            return 113;
        }
        reply = StandInCard.transmit(data);
        broadcast("com.sunwardtel.ble.send", 112);
        broadcast("com.sunwardtel.ble.receive", 128);
        return 0;
    }

    public void ReceiveData(ClsOutData_S out) {
        byte[] r = reply;
        System.arraycopy(r, 0, out.OutData, 0, r.length);
        out.OutDataLen = r.length;
    }

    void broadcast(String action, int status) {
        final Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra("com.sunwardtel.ble.status", status);
        main.post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
