/*
 * UI-thread step that calls verify on the activity held by the NfcPasswordVerifyRunnable that
 * created it.
 */
package cn.pelveno.activity;

final class NfcVerifyRunnable implements Runnable {

    private NfcPasswordVerifyRunnable verifier;

    NfcVerifyRunnable(NfcPasswordVerifyRunnable verifier) {
        this.verifier = verifier;
    }

    @Override
    public final void run() {
        this.verifier.activity.verify();
    }
}
