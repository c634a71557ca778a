/*
 * Holds one page of the balance-detail reply: a code, paging state and the rows of that page.
 * hasNextPage and nextPage give the state needed to request further pages.
 */
package com.telvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 余额明细（/wallet/getTranDetail）分页的数据类
 */

public class TranDetail {

    private int code;
    private ResultObject result;

    public int getCode() {
        return code;
    }

    public ResultObject getResult() {
        return result;
    }

    public static class ResultObject {
        private boolean hasNextPage;
        private int nextPage;
        /**
         * Holds only this page's rows. The primitive hasNextPage defaults to false if it is never
         * set, which ends paging.
         */
        private List<RowsObject> rows;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public int getNextPage() {
            return nextPage;
        }

        public List<RowsObject> getRows() {
            return rows;
        }

        /**
         * 一条交易；Serializable，因为它作为 "paydetails" 传给 PayDetailsActivity
         */
        public static class RowsObject implements Serializable {
            /**
             * 2 入账，其余为出账
             */
            private int tranFlag;
            /**
             * money and balance are strings, so nothing is rounded here. Any arithmetic on them
             * needs an explicit parse.
             */
            private String money;
            private String type;
            private String time;
            private String tranNo;
            private String balance;
            private String memo;

            public int getTranFlag() {
                return tranFlag;
            }

            public String getMoney() {
                return money;
            }

            public String getType() {
                return type;
            }

            public String getTime() {
                return time;
            }

            public String getTranNo() {
                return tranNo;
            }

            public String getBalance() {
                return balance;
            }

            public String getMemo() {
                return memo;
            }
        }
    }
}
