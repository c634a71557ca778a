/*
 * Dialog button handler for the eID search screen that closes the dialog and starts a new
 * Bluetooth reader scan on the activity.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

final class BlueRescanClickListener implements DialogInterface.OnClickListener {

    private BlueFindEidActivity activity;

    BlueRescanClickListener(BlueFindEidActivity activity) {
        this.activity = activity;
    }

    /**
     * 开始重新扫描。
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        this.activity.scanBleReader();
    }
}
