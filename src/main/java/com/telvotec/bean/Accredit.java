/*
 * Read-only reply holder that exposes code, desc and the list of ResultObject records through
 * getters; it has no setters.
 */
package com.telvotec.bean;

import java.util.List;

/**
 * 授权记录（/eid/authRecord）的返回数据类；每条记录是一次扫码授权
 */

public class Accredit {

    private int code;
    private String desc;
    private List<ResultObject> result;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<ResultObject> getResult() {
        return result;
    }

    /**
     * One record; both of its fields are kept as the server's text.
     */
    public static class ResultObject {
        /**
         * 被授权的应用名称和授权时间
         */
        private String targetName;
        private String authTime;

        public String getTargetName() {
            return targetName;
        }

        public String getAuthTime() {
            return authTime;
        }
    }
}
