/*
 * Handles a dialog button press by dismissing the dialog and then finishing the
 * BlueFindEidActivity it was built with, ending that screen.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

final class CancelConnectListener implements DialogInterface.OnClickListener {

    private BlueFindEidActivity activity;

    CancelConnectListener(BlueFindEidActivity activity) {
        this.activity = activity;
    }

    /**
     * 取消连接，结束界面。
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        this.activity.finish();
    }
}
