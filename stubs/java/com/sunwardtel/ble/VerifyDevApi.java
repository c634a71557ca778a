/* Stand-in for the Sunwardtel BLE reader SDK (com.sunwardtel.ble), which no registry serves:
 * the reader check after connecting; the stand-in reader always passes and says so by the
 * "com.sunwardtel.ble.verify" broadcast (status 0). */
package com.sunwardtel.ble;

public class VerifyDevApi {

    private final SunwardtelService service;

    public VerifyDevApi(SunwardtelService service) {
        this.service = service;
    }

    public void VerifyDevice(byte[] code, byte[] uuid, boolean verifyPin) {
        service.broadcast("com.sunwardtel.ble.verify", 0);
    }
}
