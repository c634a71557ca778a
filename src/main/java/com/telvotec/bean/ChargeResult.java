/*
 * Reply holder for a top-up: a status code and a result object whose memo text reports the
 * outcome.
 */
package com.telvotec.bean;

/**
 * 钱包充值确认（/wallet/chargeMoney）的数据类
 */

public class ChargeResult {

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
         * "充值成功" when the top-up was credited.
         */
        private String memo;

        public String getMemo() {
            return memo;
        }
    }
}
