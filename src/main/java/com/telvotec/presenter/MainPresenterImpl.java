/*
 * Keeps the countdown timer the view creates so it can be handed back for cancelling.
 */
package com.telvotec.presenter;

import android.os.CountDownTimer;

import com.telvotec.contract.MainContract;

public class MainPresenterImpl implements MainContract.Presenter {
    private MainContract.View mView;
    private CountDownTimer mCountDownTimer;

    public MainPresenterImpl(MainContract.View view) {
        mView = view;
    }

    @Override
    public void countDown() {
       // Stored so noCountDown can pass the same timer back; if noCountDown runs first, it passes
       // null.
       mCountDownTimer= mView.startCountDown();


    }

    @Override
    public void noCountDown() {
        mView.cancelCountDown(mCountDownTimer);
    }
}
