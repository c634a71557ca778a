/*
 * Dialog button handler that closes the dialog and calls the activity's failJump only when its
 * mode is anything other than "Mode_Blue"; in that mode it just dismisses.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

final class BlueRetryClickListener implements DialogInterface.OnClickListener {

    private BlueFindEidActivity activity;

    BlueRetryClickListener(BlueFindEidActivity activity) {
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
