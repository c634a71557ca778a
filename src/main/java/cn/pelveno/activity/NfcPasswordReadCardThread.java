/*
 * Thread type built from a password activity and a card reader; its run only calls Thread.run.
 */
package cn.pelveno.activity;

import cn.eid.reader.CardReader;

final class NfcPasswordReadCardThread extends Thread {
    NfcPasswordReadCardThread(NfcPasswordEidActivity activity, CardReader reader) {
    }

    @Override
    public final void run() {
        super.run();
    }
}
