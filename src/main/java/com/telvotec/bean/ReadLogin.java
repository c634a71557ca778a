/*
 * Holds the eID login reply: an integer code and a nested result with the four session strings
 * appeidcode, idhash, passKey and token. Every value is read through getters, and no setters
 * exist.
 */
package com.telvotec.bean;

/**
 * eID登录接口返回的数据类
 */

public class ReadLogin {

    /**
     * code 0 means the login was accepted; result then carries the session values.
     */
    private int code;
    private ResultObject result;

    public int getCode() {
        return code;
    }

    public ResultObject getResult() {
        return result;
    }

    /**
     * Has the same four fields as QrLogin, so code that consumes login values can treat either
     * source alike.
     */
    public static class ResultObject {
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
}
