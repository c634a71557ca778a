/*
 * Dialog button handler that closes the dialog, asks the activity to open the Bluetooth settings,
 * and then finishes the search activity.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

final class BlueSettingsClickListener implements DialogInterface.OnClickListener {

    private BlueFindEidActivity activity;

    BlueSettingsClickListener(BlueFindEidActivity activity) {
        this.activity = activity;
    }

    /**
     * 打开设置。
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        this.activity.openBTSettings();

        this.activity.finish();
    }
}
