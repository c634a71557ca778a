/*
 * Dialog button handler for the eID verification screen that closes the dialog and finishes the
 * verification activity.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

final class BlueVerityCloseClickListener implements DialogInterface.OnClickListener {

    private BlueVerityEidActivity activity;

    BlueVerityCloseClickListener(BlueVerityEidActivity activity) {
        this.activity = activity;
    }

    /**
     * 关闭对话框并结束界面。
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        this.activity.finish();
    }
}
