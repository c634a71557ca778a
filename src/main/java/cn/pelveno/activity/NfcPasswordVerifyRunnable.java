/*
 * Background task that waits two seconds and then posts NfcVerifyRunnable to the activity's UI
 * thread; an interrupted sleep is printed and the post still happens.
 */
package cn.pelveno.activity;

final class NfcPasswordVerifyRunnable implements Runnable {

    final NfcPasswordEidActivity activity;

    NfcPasswordVerifyRunnable(NfcPasswordEidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.activity.runOnUiThread(new NfcVerifyRunnable(this));
    }
}
