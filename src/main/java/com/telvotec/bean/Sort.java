/*
 * Holds a decoded category reply: a code, a description and a list of top-level entries, each
 * carrying its own typed list of child entries. Gson fills the tree from JSON keys that match the
 * field names, as SortCallBack does after checking code and desc. Two levels are typed,
 * ResultObject and ChildsObject, which share the same twelve field names. Anything below the
 * children stays as untyped JSON values. parentId and level are stored as given and never checked
 * against where an entry actually sits in the tree.
 */
package com.telvotec.bean;

import java.util.List;

public class Sort {

    /**
     * SortCallBack builds this object only after the same text showed code 0 and desc "success",
     * so from that path these two fields always hold those values.
     */
    private int code;
    private String desc;
    /**
     * Null when the reply has no result key. The list order is the order of the JSON array, and
     * getResult returns this same list.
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
     * Top-level entry. It is static, so Gson can build it without an enclosing Sort.
     */
    public static class ResultObject {

        private int amount;
        /**
         * Typed as ChildsObject, so each child JSON object becomes a bean. The list is null when
         * the key is absent and empty when the JSON holds [].
         */
        private List<ChildsObject> childs;
        /**
         * Kept as the raw text from the JSON; it is never parsed as a date.
         */
        private String createTime;
        private String iconUrl;
        /**
         * Like the other int fields, this makes the whole Gson parse fail if the JSON value is
         * outside the int range or has a fraction.
         */
        private int id;
        /**
         * The JSON keys are isDelete and isDisplay. The getters are named isIsDelete and
         * isIsDisplay, which Gson ignores because it sets fields directly.
         */
        private boolean isDelete;
        private boolean isDisplay;
        private int level;
        private String name;
        private String operator;
        private int parentId;
        /**
         * Stored as the number in the JSON. Nothing in these classes orders result or childs by
         * it, so entries stay in reply order.
         */
        private int sort;

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        public void setIsDisplay(boolean isDisplay) {
            this.isDisplay = isDisplay;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setChilds(List<ChildsObject> childs) {
            this.childs = childs;
        }

        public int getAmount() {
            return amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getId() {
            return id;
        }

        public boolean isIsDelete() {
            return isDelete;
        }

        public boolean isIsDisplay() {
            return isDisplay;
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getOperator() {
            return operator;
        }

        public int getParentId() {
            return parentId;
        }

        public int getSort() {
            return sort;
        }

        public List<ChildsObject> getChilds() {
            return childs;
        }

        /**
         * Second-level entry with the same fields as ResultObject; only the type of childs
         * differs.
         */
        public static class ChildsObject {

            private int amount;
            /**
             * Untyped, so a third level arrives as Gson's generic maps and lists, not as
             * ChildsObject, and callers must cast its elements.
             */
            private List<?> childs;
            private String createTime;
            private String iconUrl;
            private int id;
            private boolean isDelete;
            private boolean isDisplay;
            private int level;
            private String name;
            private String operator;
            private int parentId;
            private int sort;

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIsDelete(boolean isDelete) {
                this.isDelete = isDelete;
            }

            public void setIsDisplay(boolean isDisplay) {
                this.isDisplay = isDisplay;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOperator(String operator) {
                this.operator = operator;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setChilds(List<?> childs) {
                this.childs = childs;
            }

            public int getAmount() {
                return amount;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public int getId() {
                return id;
            }

            public boolean isIsDelete() {
                return isDelete;
            }

            public boolean isIsDisplay() {
                return isDisplay;
            }

            public int getLevel() {
                return level;
            }

            public String getName() {
                return name;
            }

            public String getOperator() {
                return operator;
            }

            public int getParentId() {
                return parentId;
            }

            public int getSort() {
                return sort;
            }

            public List<?> getChilds() {
                return childs;
            }
        }
    }
}
