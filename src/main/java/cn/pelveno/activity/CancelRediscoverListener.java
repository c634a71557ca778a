/*
 * Handles a dialog button press by dismissing the dialog and then finishing the stored
 * BlueFindEidActivity, so the card search stops there.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

final class CancelRediscoverListener implements DialogInterface.OnClickListener {

    private BlueFindEidActivity activity;

    CancelRediscoverListener(BlueFindEidActivity activity) {
        this.activity = activity;
    }

    /**
     * 不再寻卡，结束界面。
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        this.activity.finish();
    }
}
