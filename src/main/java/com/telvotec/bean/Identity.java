/*
 * Reply holder in which desc has no getter, so only code can be read.
 */
package com.telvotec.bean;

/**
 * 实名信息校验（/eid/validateIdCard）的返回数据类；code 为 0 表示姓名和身份证号与登录的持卡人一致
 */

public class Identity {

    private int code;
    private String desc;

    public int getCode() {
        return code;
    }
}
