/*
 * Wraps a response made of a code, a desc text and a list of ResultObject records, each holding
 * one account's fields. Values are stored and returned exactly as given, with no validation.
 */
package com.telvotec.bean;

import java.util.List;

/**
 * 文件绑定的订阅号的数据类
 */

public class Attention {

    /**
     * Defaults to 0 when never set, while desc and result start as null.
     */
    private int code;
    private String desc;

    /**
     * getResult hands back this same list, not a copy, so a caller's changes show here.
     */
    private List<ResultObject> result;

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResult(List<ResultObject> result) {
        this.result = result;
    }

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
     * Plain record: int fields start at 0, the boolean at false and the reference fields at null.
     */
    public static class ResultObject {
        private String accountNumber;
        /**
         * auditDate and createTime are kept as Strings; nothing here parses or checks their
         * format.
         */
        private String auditDate;
        private String auditReason;
        private int categoryId;
        private String companyName;
        private String contactName;
        private String contactPhone;
        private String createTime;
        /**
         * Typed Object, so it can hold a value of any type or null; a reader has to check the type
         * before using it.
         */
        private Object frozeDate;
        private String frozeReason;
        /**
         * id, categoryId and userId are plain ints, so a stored 0 looks the same as a value never
         * set.
         */
        private int id;
        private String indexUrl;
        private String introduction;
        /**
         * Paired with setIsDelete and the getter isIsDelete, whose names are built from the field
         * name isDelete.
         */
        private boolean isDelete;
        private String logoUrl;
        /**
         * menuStyle and status are int codes stored as given, with no range check.
         */
        private int menuStyle;
        private String name;
        private int status;
        private int userId;
        /**
         * The element type is left open with List<?>, so elements read back come out as Object.
         */
        private List<?> menus;

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public void setAuditDate(String auditDate) {
            this.auditDate = auditDate;
        }

        public void setAuditReason(String auditReason) {
            this.auditReason = auditReason;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFrozeDate(Object frozeDate) {
            this.frozeDate = frozeDate;
        }

        public void setFrozeReason(String frozeReason) {
            this.frozeReason = frozeReason;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIndexUrl(String indexUrl) {
            this.indexUrl = indexUrl;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setIsDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setMenuStyle(int menuStyle) {
            this.menuStyle = menuStyle;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setMenus(List<?> menus) {
            this.menus = menus;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getAuditDate() {
            return auditDate;
        }

        public String getAuditReason() {
            return auditReason;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getCreateTime() {
            return createTime;
        }

        public Object getFrozeDate() {
            return frozeDate;
        }

        public String getFrozeReason() {
            return frozeReason;
        }

        public int getId() {
            return id;
        }

        public String getIndexUrl() {
            return indexUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public boolean isIsDelete() {
            return isDelete;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public int getMenuStyle() {
            return menuStyle;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public int getUserId() {
            return userId;
        }

        public List<?> getMenus() {
            return menus;
        }
    }
}
