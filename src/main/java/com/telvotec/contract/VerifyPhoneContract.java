/*
 * Declares the roles for checking the phone number reserved with a bank card. The view supplies
 * card details as a map. The presenter binds the card or requests a verification code. For each
 * request the model reports success, failure or no network through a listener passed with that
 * call. Those callbacks line up with the view's success and failure pop-ups, code messages and
 * noNetWork.
 */
package com.telvotec.contract;

import com.telvotec.bean.BindBankCard;
import com.telvotec.bean.VerificationCode;

import java.util.HashMap;

/**
 * @类描述:四要素授权之核实银行卡预留手机号的contract接口
 */

public class VerifyPhoneContract {

    public interface View {
        HashMap<String, Object> getBankInfo();
        void showVerifySuccessPop();
        void showVerifyFailurePop();
        void sendCodeSuccess();
        void sendCodeDefeat(String msg);
        void noNetWork();
    }

    public interface Presenter {
        void bindBankCard(HashMap<String, Object> params);
        void initVerificationCode();
    }

    public interface Model {
        /**
         * The listener is passed with each call rather than stored, so every request reports to
         * the listener it was given.
         */
        void submitBankCard(HashMap<String, Object> params, OnBindBankCardListener listener);
        void sendVerificationCode(HashMap<String, Object> params, OnVerificationCodeListener listener);
    }

    /**
     * @类描述:Model层向Presenter层回传绑定银行卡数据的回调接口
     */
    public interface OnBindBankCardListener {
        void submitVerifySuccess(BindBankCard bindBankCard);
        void submitVerifyDefeat();
        void onNoNetWork();
    }

    /**
     * @类描述:Model层向Presenter层回传验证码的回调接口
     */
    public interface OnVerificationCodeListener {
        void onSendCodeSuccess(VerificationCode verificationCode);
        /**
         * A code failure carries a message string for sendCodeDefeat, while a bind failure in
         * submitVerifyDefeat carries none.
         */
        void onSendCodeDefeat(String msg);
        void onNoNetWork();
    }
}
