/*
 * Reply holder that carries only the status code of a bind request.
 */
package com.telvotec.bean;

/**
 * 绑定银行卡（/wallet/bindBankcard）的数据类
 */

public class BindBankCard {

    private int code;

    public int getCode() {
        return code;
    }
}
