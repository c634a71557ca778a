/*
 * Reply holder for bound cards: a status code and a list of ResultObject entries with id, bank
 * name, card number, card type and image URLs, all read-only.
 */
package com.telvotec.bean;

import java.util.List;

/**
 * 已绑定银行卡列表（/wallet/getBankcardList）的数据类
 */

public class BankCardList {

    private int code;
    private List<ResultObject> result;

    public int getCode() {
        return code;
    }

    public List<ResultObject> getResult() {
        return result;
    }

    public static class ResultObject {
        /**
         * 解绑时交给 /wallet/unbindBankcard
         */
        private String id;
        private String bankName;
        /**
         * Kept as text, so long card numbers and leading zeros come through unchanged.
         */
        private String cardNo;
        /**
         * 卡类型 1-储蓄卡，2-信用卡
         */
        private int cardType;
        /**
         * logo and background are image URLs loaded with Glide.
         */
        private String logo;
        private String background;

        public String getId() {
            return id;
        }

        public String getBankName() {
            return bankName;
        }

        public String getCardNo() {
            return cardNo;
        }

        /**
         * Returns the raw code; no value is mapped to a name here.
         */
        public int getCardType() {
            return cardType;
        }

        public String getLogo() {
            return logo;
        }

        public String getBackground() {
            return background;
        }
    }
}
