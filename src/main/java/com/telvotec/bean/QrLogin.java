/*
 * Read-only carrier of four login strings whose names match ReadLogin.ResultObject, so both login
 * routes give callers values of the same shape.
 */
package com.telvotec.bean;

/**
 * 二维码登录推送的 extras（state 为 ACCEPT 时带登录信息），Gson 按字段名解析
 */
public class QrLogin {

    private String appeidcode;
    private String idhash;
    private String passKey;
    private String token;

    public String getAppeidcode() {
        return appeidcode;
    }

    public String getIdhash() {
        return idhash;
    }

    public String getPassKey() {
        return passKey;
    }

    public String getToken() {
        return token;
    }
}
