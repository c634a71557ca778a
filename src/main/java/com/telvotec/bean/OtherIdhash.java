/*
 * Holds the idhash-exchange reply: a status string and a nested result whose one field is the
 * exchanged idhash, both read through getters only.
 */
package com.telvotec.bean;

/**
 * 交换idhash接口返回的数据类
 */

public class OtherIdhash {

    /**
     * "00" means success; result then carries the exchanged idhash.
     */
    private String result_code;
    private ResultObject result;

    public String getResult_code() {
        return result_code;
    }

    public ResultObject getResult() {
        return result;
    }

    public static class ResultObject {
        private String idhash;

        public String getIdhash() {
            return idhash;
        }
    }
}
