/*
 * Dialog button handler for the verification screen that closes the dialog and calls failJump only
 * when the activity's mode is not "Mode_Blue".
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

final class BlueVerityFailClickListener implements DialogInterface.OnClickListener {

    private BlueVerityEidActivity activity;

    BlueVerityFailClickListener(BlueVerityEidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if(!"Mode_Blue".equals(this.activity.mMode)){
            this.activity.failJump();
        }
    }
}
