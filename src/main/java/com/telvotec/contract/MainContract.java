/*
 * Declares the main page's idle countdown roles: the view creates and returns a CountDownTimer and
 * cancels the one it is handed. Model declares no methods.
 */
package com.telvotec.contract;

import android.os.CountDownTimer;

/**
 * @类描述:主页的Contract类
 */

public class MainContract {

    public interface View {
        CountDownTimer startCountDown();
        /**
         * Takes the timer that startCountDown returned, so the caller must keep that reference to
         * stop it.
         */
        void cancelCountDown(CountDownTimer countDownTimer);
    }

    public interface Presenter {
        //开启时间间隔
        void countDown();
        //设置无操作时间为0
        void noCountDown();
    }

    public interface Model {
    }
}
