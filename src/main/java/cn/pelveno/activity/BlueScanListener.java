/*
 * Receives Bluetooth LE scan callbacks for the eID search activity and picks the reader to connect
 * to. During the scan, onScanFound either connects at once to a device whose MAC equals the
 * activity's blueAddress or collects devices whose names match the activity's pattern into blMgr.
 * When the scan ends, onScanFinished keys the collected devices by signal strength in the
 * activity's map and chooses one address. It publishes that address in EPCardReader.deviceAddress,
 * saves it in the "bluecatch" preferences and calls jump. Empty results lead to a rescan dialog,
 * and a scan error leads to a failure prompt.
 */
package cn.pelveno.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.eid.tools.bluetooth.ble.BleResult;
import cn.eid.tools.bluetooth.ble.IScanListener;

import com.telvotec.api.impl.EPCardReader;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class BlueScanListener implements IScanListener {

    private BlueFindEidActivity activity;

    BlueScanListener(BlueFindEidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanFailed(int errorCode) {
        Log.i("BlueFindEidActivity", "onScanFailed - errorCode = " + errorCode);
        this.activity.showPromptDlgForBTFailed("onScanFailed - errorCode = " + errorCode);
    }

    /**
     * 扫描完成
     */
    @Override
    public final void onScanFinished() {
        // Results are handled only while the activity's flag is true; otherwise the scan is not
        // even stopped here.
        if(activity.flag){
            activity.blMgr.stopScan();
            Log.i("BlueFindEidActivity", "onScanFinished");
            if (!activity.blMgr.isDevListEmpty()) {
                List<BleResult> devList = this.activity.blMgr.getDevList();

                for (BleResult scanRes : devList) {
                    Log.i("BlueFindEidActivity", "名称：" + scanRes.device.getName());
                    Log.i("BlueFindEidActivity", "地址：" + scanRes.device.getAddress().toUpperCase(Locale.US));
                    Log.i("BlueFindEidActivity", "信号：" + scanRes.rssi);
                    // Devices at or below -113 dBm are dropped. Keys are RSSI values, so two
                    // devices of equal strength keep only the later address; the map is not
                    // cleared in this method.
                    if (scanRes.rssi > -113) {
                        activity.map.put(scanRes.rssi, scanRes.device.getAddress());
                    }
                }
                if (activity.map.size() == 1) {
                    Set<Integer> keySet = activity.map.keySet();
                    Iterator<Integer> iterator = keySet.iterator();
                    if (iterator.hasNext()) {
                        int key = iterator.next();
                        String devMac = activity.map.get(key);
                        EPCardReader.deviceAddress = devMac;
                        activity.isSIMCardConnected = true;
                        //将蓝牙设备的mac地址保存在SharesPerfences中
                        SharedPreferences.Editor editor = activity.getSharedPreferences("bluecatch", Context.MODE_PRIVATE).edit();
                        editor.putString("address", devMac);
                        editor.commit();
                        activity.jump();
                        		
                    }
                    return;
                } else if (activity.map.size() == 0) {
                    // Zero entries, for example when every device was at or below -113, offer a
                    // rescan.
                    activity.showRediscoverDialog("手机中未找到eID");
                } else {
                        Set<Integer> keySet = activity.map.keySet();
                        Iterator<Integer> iterator = keySet.iterator();

                        // The choice starts from the first key in the map's iteration order. A
                        // later key replaces it only when it is stronger by more than 5, while a
                        // lead of 1 to 5 calls initBLE and keeps the current value. Example with
                        // keys in the order -60, -58, -40: start at -60; -58 is 2 stronger, so
                        // initBLE is called; -40 is 20 stronger, so -40 becomes the chosen key.
                        int realMax = 0;
                        if (iterator.hasNext()) {
                            realMax = iterator.next();
                            Log.i("BlueFindEidActivity", "第一个当做最大的：" + realMax);
                        }
                        for (int key : keySet) {
                            if (key - realMax > 0 && key - realMax <= 5) {
                                activity.initBLE();
                            } else if (key - realMax > 5) {
                                realMax = key;
                            }
                        }
                        Log.i("BlueFindEidActivity", "真正最大的：" + realMax);
                        // Otherwise Mode_Blue only shows a toast, and other modes take the failure
                        // path.
                        if (realMax > -113) {
                            String devMac = activity.map.get(realMax);
                            EPCardReader.deviceAddress = devMac;
                            activity.isSIMCardConnected = true;
                            //将蓝牙设备的mac地址保存在SharesPerfences中
                            SharedPreferences.Editor editor = activity.getSharedPreferences("bluecatch", Context.MODE_PRIVATE).edit();
                            editor.putString("address", devMac);
                            editor.commit();
                            activity.jump();
                        } else {
                        	if("Mode_Blue".equals(activity.mMode)){
                            Toast.makeText(activity, "手机中未找到eID", Toast.LENGTH_SHORT).show();
                        	}else{
                        	 activity.failJump();
                        	}
                        }
                    }
                } else {
                    activity.showRediscoverDialog("手机中未找到eID");
                }
            }
        }

    /**
     * 扫描有所发现。
     *
     * @param scanRes
     *            扫描结果。
     */
    @Override
    public final void onScanFound(final BleResult scanRes) {
        final BluetoothDevice device = scanRes.device;
        String devName = device.getName();
        String devMac = device.getAddress();
        int rssi = scanRes.rssi;

        Log.i("BlueFindEidActivity", "onScanFound - devName = " + devName);
        Log.i("BlueFindEidActivity", "onScanFound - devMAC = " + devMac);
        Log.i("BlueFindEidActivity", "onScanFound - rssi = " + rssi);

        // Devices lacking a name or MAC are only logged.
        if (devName == null || devName.length() == 0 || devMac == null || devMac.length() == 0) {
            Log.w("BlueFindEidActivity", "onScanFound - device name or MAC is NOT invalid!");
        } else {
            // An exact, case-sensitive match with the saved blueAddress stops the scan and
            // connects at once, bypassing the RSSI choice in onScanFinished.
            if (devMac.equals(this.activity.blueAddress)) {
                activity.blMgr.stopScan();
                EPCardReader.deviceAddress = this.activity.blueAddress;
                this.activity.isSIMCardConnected = true;

                this.activity.jump();
            } else {
                try {
                    // 以正则表达式方式匹配设备名
                    if (this.activity.pattern.matcher(devName).matches()) {
                        this.activity.blMgr.addOne(scanRes);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
