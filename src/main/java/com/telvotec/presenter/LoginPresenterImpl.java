/*
 * Login presenter with no state: eidLogin, qrLogin and loadWeb each forward straight to the view,
 * which does the network check or web loading.
 */
package com.telvotec.presenter;

import com.telvotec.contract.LoginContract;

public class LoginPresenterImpl implements LoginContract.Presenter {
    private LoginContract.View mView;

    public LoginPresenterImpl(LoginContract.View view) {
        mView = view;
    }

    @Override
    public void eidLogin() {
        mView.checkNetEidLogin();
    }

    @Override
    public void qrLogin() {
        mView.checkNetQrLogin();
    }

    @Override
    public void loadWeb(String url) {
        mView.showWeb(url);
    }

}
