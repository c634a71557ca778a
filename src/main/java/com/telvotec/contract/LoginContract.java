/*
 * Declares the scan-login screen's view and presenter: a QR login path, an eid login path and a
 * web content loader.
 */
package com.telvotec.contract;

/**
 * @类描述:扫码登录的Contract类
 */

public class LoginContract {
    public interface View {
        void showWeb(String webData);
        void checkNetQrLogin();
        void checkNetEidLogin();
    }

    public interface Presenter {
        void loadWeb(String data);
        void qrLogin();
        void eidLogin();
    }

}
