/*
 * Declares the roles for the authorization screen's QR code: the model fetches a code and passes
 * the string back through GetQrListener, and the view shows it.
 */
package com.telvotec.contract;

/**
 * @类描述:授权中心
 */

public class AccreditFragmentContract {
    public interface View {
        void showQrImage(String qrString);
    }

    public interface Presenter {
        void getQrImageUrl();
    }

    public interface Model {
        void getQrCode();
    }

    /**
     * 用于Model层向Presenter层回传二维码数据
     */
    public interface GetQrListener {
        void getQr(String qrString);
    }
}
