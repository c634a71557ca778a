package com.telvotec.bean;

/**
 * 服务号交换idhash接口返回的数据类
 */

public class ExchangeIdhash {

    /**
     * code 0 means success; result is then the DESede-encrypted JSON text for the service page.
     */
    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
