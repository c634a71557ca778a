/*
 * Declares the splash page's view and presenter: a countdown that the view creates and cancels,
 * plus a jump to the next page.
 */
package com.telvotec.contract;

import android.os.CountDownTimer;

/**
 * @类描述:加载页的Contract类
 */

public class SplashContract {
    public interface View {
        void jumpPage();
        /**
         * Returns the timer it starts so the same object can later be passed to cancelCountDown.
         */
        CountDownTimer showCountDown(int time);
        void cancelCountDown(CountDownTimer countDownTimer);
    }

    public interface Presenter {
        void nextPage();
        void startCountDown();
    }
}
