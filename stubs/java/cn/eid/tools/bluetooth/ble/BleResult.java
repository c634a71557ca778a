/* Stand-in for the eID SDK's BLE scan result (cn.eid), which no registry serves. */
package cn.eid.tools.bluetooth.ble;

import android.bluetooth.BluetoothDevice;

public class BleResult {

    public BluetoothDevice device;
    public int rssi;

    public BleResult(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }
}
