/*
 * Reply holder with a status code and a list of banks, each carrying a numeric id and a display
 * name; it has no setters.
 */
package com.telvotec.bean;

import java.util.List;

/**
 * 可以绑定的银行列表（/wallet/availableBindBankList）的数据类
 */

public class AvailableBindBankList {

    private int code;
    private List<ResultObject> result;

    public int getCode() {
        return code;
    }

    public List<ResultObject> getResult() {
        return result;
    }

    public static class ResultObject {
        private int id;
        private String bankName;

        public int getId() {
            return id;
        }

        public String getBankName() {
            return bankName;
        }
    }
}
