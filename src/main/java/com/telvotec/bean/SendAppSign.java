/*
 * Holds two strings, app_id and biz_time, each set and read through its own accessor with no
 * checks.
 */
package com.telvotec.bean;

/**
 * 文件绑定的登陆接口校验码，验证码的数据类
 */

public class SendAppSign {

    private String app_id;
    private String biz_time;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setBiz_time(String biz_time) {
        this.biz_time = biz_time;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getBiz_time() {
        return biz_time;
    }
}
