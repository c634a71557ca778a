/*
 * Holds the reply to the bank-code request: code, desc and a result whose only field is the
 * verification id.
 */
package com.telvotec.bean;

/**
 * 发送银行卡预留手机号验证码（/wallet/sendBankVerificationCode）的数据类
 */

public class VerificationCode {

    private int code;
    private String desc;
    private ResultObject result;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public ResultObject getResult() {
        return result;
    }

    public static class ResultObject {
        /**
         * 绑定银行卡时与验证码一起提交
         */
        private String verificationId;

        public String getVerificationId() {
            return verificationId;
        }
    }
}
