/*
 * Holds the user-info reply: code, desc and a result with avatar, nickname, phone, name and ID
 * card number. Unlike most reply classes here, it has setters at both levels, so its values can be
 * changed after the object is built.
 */
package com.telvotec.bean;

import java.io.Serializable;

/**
 * 个人信息的数据类（/eid/getUserInfo）
 */

public class UserInfo {

    private int code;
    private String desc;
    private ResultObject result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ResultObject getResult() {
        return result;
    }

    public void setResult(ResultObject result) {
        this.result = result;
    }

    /**
     * Serializable, because MyFragment hands it to MyInforActivity as the "userinfo" extra.
     */
    public static class ResultObject implements Serializable {
        /**
         * Only this nested object is Serializable, not the outer UserInfo. That is why only the
         * result travels as an intent extra.
         */
        private String headPicture;
        private String nickname;
        private String phoneNumber;
        private String name;
        private String idcard;

        public String getHeadPicture() {
            return headPicture;
        }

        public void setHeadPicture(String headPicture) {
            this.headPicture = headPicture;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }
    }
}
