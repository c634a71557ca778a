/*
 * Holds two strings, result_code and app_sign, each set and read through its own accessor with no
 * checks.
 */
package com.telvotec.bean;

/**
 * 文件绑定的登陆接口校验码，验证码的数据类
 */

public class GetAppSign {

    private String result_code;
    private String app_sign;

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public void setApp_sign(String app_sign) {
        this.app_sign = app_sign;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getApp_sign() {
        return app_sign;
    }
}
