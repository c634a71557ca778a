/* Stand-in for the Sunwardtel BLE reader SDK (com.sunwardtel.ble), which no registry serves:
 * the buffer a received reply is copied into (data followed by the two status bytes). */
package com.sunwardtel.ble;

public class ClsOutData_S {

    public byte[] OutData;
    public int OutDataLen;

    public ClsOutData_S(int size) {
        OutData = new byte[size];
    }
}
