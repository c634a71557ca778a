/*
 * Holds only the integer status code of the unbind reply; no result body is kept.
 */
package com.telvotec.bean;

/**
 * 解绑银行卡（/wallet/unbindBankcard）的数据类
 */

public class UnBindBankCard {

    private int code;

    public int getCode() {
        return code;
    }
}
