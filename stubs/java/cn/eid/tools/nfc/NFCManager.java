/* Stand-in for the eID SDK's NFC helper (cn.eid), which no registry serves: the device's NfcAdapter. */
package cn.eid.tools.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

public class NFCManager {

    private final NfcAdapter adapter;

    private NFCManager(Context context) {
        adapter = NfcAdapter.getDefaultAdapter(context);
    }

    public static NFCManager getInstance(Context context) {
        return new NFCManager(context);
    }

    public NfcAdapter getAdapter() {
        return adapter;
    }

    /** 设备有 NFC */
    public boolean isAvailable() {
        return adapter != null;
    }

    /** NFC 已打开 */
    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }
}
