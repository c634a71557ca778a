/*
 * Holds three strings, payResult, msg and payFee, passed through setters and getters unchanged.
 */
package com.telvotec.bean;

/**
 * 文件绑定的支付完成后的支付结果的数据类
 */

public class PayResult {
    /**
     * payResult : success
     * msg :
     * payFee : 500
     */

    private String payResult;
    private String msg;
    /**
     * payFee is a String, so a value such as "500" is kept as text and never parsed here.
     */
    private String payFee;

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getPayResult() {
        return payResult;
    }

    public String getMsg() {
        return msg;
    }

    public String getPayFee() {
        return payFee;
    }
}
