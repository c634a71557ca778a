/*
 * Runs TestAuth.eidAuth with the given auth code on its own thread. The reader and runTimes are
 * only stored and are not read by run().
 */
package com.example.blue;

import cn.eid.reader.CardReader;

public class ReadCardThread extends Thread {

    CardReader reader;

    int runTimes = 1;

    private TestAuth authObj;

    private int authCode;

    public ReadCardThread(CardReader reader, TestAuth authObj, int authCode, int runTimes) {

        this.reader = reader;
        this.authObj = authObj;
        this.authCode = authCode;
        this.runTimes = runTimes;
    }

    /**
     * runTimes keeps its default of 1 here.
     */
    public ReadCardThread(EpReader reader, TestAuth authObj, int authCode) {

        this.reader = reader;
        this.authObj = authObj;
        this.authCode = authCode;
    }

    @Override
    public void run() {

        // Runs authentication on this thread.
        authObj.eidAuth(authCode);
    }
}
