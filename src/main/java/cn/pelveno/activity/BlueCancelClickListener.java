/*
 * Dialog button handler for the Bluetooth eID search screen that closes the dialog and then
 * finishes the owning activity.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

final class BlueCancelClickListener implements DialogInterface.OnClickListener {

    private BlueFindEidActivity activity;

    BlueCancelClickListener(BlueFindEidActivity activity) {
        this.activity = activity;
    }

    /**
     * 取消。
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        this.activity.finish();
    }
}
