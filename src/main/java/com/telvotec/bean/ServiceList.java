/*
 * Holds a decoded service-list reply: a numeric code, a description and a list of service entries,
 * each a flat record of text, number and flag fields. Gson fills it from JSON whose keys match the
 * field names, as SeekCallBack and SortServiceCallBack do. Gson writes the fields directly, so the
 * setters are not on that path. Nothing is checked or derived here, and keys missing from the
 * reply leave their fields at 0, false or null.
 */
package com.telvotec.bean;

import java.util.List;

public class ServiceList {

    /**
     * When this object comes from SeekCallBack or SortServiceCallBack, those callbacks have
     * already required code 0 and desc "success" on the same text, so code and desc hold exactly
     * those values.
     */
    private int code;
    private String desc;
    /**
     * Null when the reply has no result key. getResult hands back this same list, so a change made
     * through the getter changes this object.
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
     * One service entry. It is static, so Gson can construct it without an enclosing ServiceList
     * instance.
     */
    public static class ResultObject {

        private String accountNumber;
        /**
         * auditDate, createTime and frozeDate keep the raw strings from the JSON; nothing here
         * parses them or checks their format.
         */
        private String auditDate;
        private String auditReason;
        private int categoryId;
        private String companyName;
        private String contactName;
        private String contactPhone;
        private String createTime;
        private String frozeDate;
        private String frozeReason;
        /**
         * id, userId, categoryId, menuStyle and status are read as Java ints. A JSON number
         * outside the int range, or one with a fraction such as 1.5, makes Gson fail the whole
         * parse rather than truncate it.
         */
        private int id;
        private String indexUrl;
        private String introduction;
        /**
         * The JSON keys are isAttention and isDelete, the field names. The getters isIsAttention
         * and isIsDelete matter only to code that looks accessors up by name, not to Gson.
         */
        private boolean isAttention;
        private boolean isDelete;
        private String logoUrl;
        private int menuStyle;
        /**
         * No element type is given, so Gson fills this list with its generic JSON values: maps for
         * objects, lists, strings, booleans, and doubles for numbers. Callers must check and cast
         * each element themselves.
         */
        private List<?> menus;
        private String name;
        private int status;
        private int userId;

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

        public void setFrozeDate(String frozeDate) {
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

        public void setIsAttention(boolean isAttention) {
            this.isAttention = isAttention;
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

        public String getFrozeDate() {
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

        public boolean isIsAttention() {
            return isAttention;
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

        /**
         * Returns the list Gson built, not a copy, with the untyped elements described at the
         * field.
         */
        public List<?> getMenus() {
            return menus;
        }
    }
}
