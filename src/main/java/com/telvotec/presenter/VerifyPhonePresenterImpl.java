/*
 * Binds a bank card in two steps. initVerificationCode sends the view's bank info to the model to
 * request a code. bindBankCard then submits bank info with the verification id from that request.
 * The model reports back through the listener methods here, each forwarding to a view method.
 */
package com.telvotec.presenter;

import com.telvotec.bean.BindBankCard;
import com.telvotec.bean.VerificationCode;
import com.telvotec.contract.VerifyPhoneContract;
import com.telvotec.model.VerifyPhoneModelImpl;

import java.util.HashMap;

public class VerifyPhonePresenterImpl
        implements VerifyPhoneContract.Presenter , VerifyPhoneContract.OnVerificationCodeListener,
        VerifyPhoneContract.OnBindBankCardListener {
    private VerifyPhoneContract.View mView;
    private VerifyPhoneContract.Model mModel;
    /**
     * Set only by onSendCodeSuccess; bindBankCard reads it, so a bind before a successful code
     * request throws NullPointerException.
     */
    private VerificationCode mVerificationCode;

    public VerifyPhonePresenterImpl(VerifyPhoneContract.View view) {
        mView = view;
        mModel = new VerifyPhoneModelImpl();
    }

    @Override
    public void initVerificationCode() {
        HashMap<String, Object> bankInfo = mView.getBankInfo();
        mModel.sendVerificationCode(bankInfo, this);
    }

    @Override
    public void bindBankCard(HashMap<String, Object> bankInfo) {
        // Adds the id to the caller's map in place, so the map passed in is changed.
        bankInfo.put("verificationId", mVerificationCode.getResult().getVerificationId());
        mModel.submitBankCard(bankInfo, this);
    }

    /**
     * 网络接口的回调
     * ---------------------------------------------------------------
     */
    @Override
    public void onSendCodeSuccess(VerificationCode verificationCode) {
        mView.sendCodeSuccess();
        mVerificationCode = verificationCode;
    }

    @Override
    public void onSendCodeDefeat(String message) {
        mView.sendCodeDefeat(message);
    }

    @Override
    public void onNoNetWork() {
        mView.noNetWork();
    }

    @Override
    public void submitVerifySuccess(BindBankCard bindBankCard) {
        mView.showVerifySuccessPop();
    }

    @Override
    public void submitVerifyDefeat() {
        mView.showVerifyFailurePop();
    }
}
