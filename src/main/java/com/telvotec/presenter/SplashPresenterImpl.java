/*
 * Runs the splash countdown and leaves the screen: startCountDown keeps the timer the view
 * creates, and nextPage cancels that timer before jumping.
 */
package com.telvotec.presenter;

import android.os.CountDownTimer;

import com.telvotec.contract.SplashContract;

public class SplashPresenterImpl implements SplashContract.Presenter{
    private CountDownTimer mCountDownTimer;
    SplashContract.View mView;
    public SplashPresenterImpl(SplashContract.View splashView) {
        mView=splashView;
    }

    @Override
    public void startCountDown() {
       mCountDownTimer= mView.showCountDown(5);
    }

    @Override
    public void nextPage() {
        // If nextPage runs before startCountDown, the timer passed here is null.
        mView.cancelCountDown(mCountDownTimer);
        mView.jumpPage();
    }
}
