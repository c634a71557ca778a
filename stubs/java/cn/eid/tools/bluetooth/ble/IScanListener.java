/* Stand-in for the eID SDK's BLE scan listener (cn.eid), which no registry serves. */
package cn.eid.tools.bluetooth.ble;

public interface IScanListener {

    void onScanFailed(int errorCode);

    /** 扫描时间到 */
    void onScanFinished();

    void onScanFound(BleResult scanRes);
}
