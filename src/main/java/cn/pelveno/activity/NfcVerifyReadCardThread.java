/*
 * Thread type built from a verify activity and a card reader; its run only calls Thread.run.
 */
package cn.pelveno.activity;

import cn.eid.reader.CardReader;

final class NfcVerifyReadCardThread extends Thread {
    NfcVerifyReadCardThread(NfcVerifyEidActivity activity, CardReader reader) {
    }

    @Override
    public final void run() {
        super.run();
    }
}
