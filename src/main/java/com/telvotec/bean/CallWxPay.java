/*
 * Read-only holder for the payment parameters passed in from the web page; every value, including
 * the timestamp, stays a string exactly as received.
 */
package com.telvotec.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 网页（js）传给 WeiXinPay.callWxpay 的微信支付参数
 */

public class CallWxPay {

    private String requestLogId;
    private String orderNo;
    /**
     * "package" is a Java keyword, so the JSON key is mapped onto packageX.
     */
    @SerializedName("package")
    private String packageX;
    /**
     * The timestamp is text rather than a number, so it is passed on without conversion.
     */
    private String timestamp;
    private String noncestr;
    private String prepayid;
    private String sign;

    public String getRequestLogId() {
        return requestLogId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }
}
