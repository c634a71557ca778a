package com.telvotec.bean;

/**
 * 钱包余额查询（/wallet/getBalance）的数据类
 */

public class Balance {

    /**
     * code 0 means success; result is null otherwise.
     */
    private int code;
    private ResultObject result;

    public int getCode() {
        return code;
    }

    public ResultObject getResult() {
        return result;
    }

    public static class ResultObject {
        /**
         * Kept as the server's text, e.g. "12.50", and shown as it is.
         */
        private String totalBalance;

        public String getTotalBalance() {
            return totalBalance;
        }
    }
}
