/*
 * Nested read-only holders for an account detail reply. ResultObject carries the profile, home
 * URL, menuStyle and a list of MenusObject, and each MenusObject holds its own children. Only the
 * menu classes are Serializable, so a menu list can travel in an Intent while the outer objects
 * cannot.
 */
package com.telvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅号详情（/officialAccount/getDetail）的返回数据类：订阅号的资料、首页地址、菜单风格和菜单
 */

public class Menu {

    /**
     * code and desc have no getters, so callers can reach only result.
     */
    private int code;
    private String desc;
    private ResultObject result;

    public ResultObject getResult() {
        return result;
    }

    public static class ResultObject {
        private int id;
        private String appId;
        private String name;
        private String logoUrl;
        private String introduction;
        private String companyName;
        private String contactPhone;
        private String categories;
        private String indexUrl;
        /**
         * 1 弹出式菜单（PopTabActivity），2 底部菜单（BottomTabActivity），3 顶部菜单（TopTabActivity）
         */
        private int menuStyle;
        /**
         * Holds every menu entry; top-level entries are told apart by parentId, not by their
         * position in the list.
         */
        private List<MenusObject> menus;

        public int getId() {
            return id;
        }

        public String getAppId() {
            return appId;
        }

        public String getName() {
            return name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getCategories() {
            return categories;
        }

        public String getIndexUrl() {
            return indexUrl;
        }

        /**
         * Returns the raw style number; the mapping to screens lives with the callers.
         */
        public int getMenuStyle() {
            return menuStyle;
        }

        public List<MenusObject> getMenus() {
            return menus;
        }

        /**
         * 一级菜单；parentId 不大于 0 的才是一级菜单。作为 Intent 的 "menu_list" 传递，所以可序列化
         */
        public static class MenusObject implements Serializable {
            /**
             * All menu fields are strings or ints, which serialize without extra work.
             */
            private String name;
            private String url;
            private String icon;
            /**
             * sort is passed through as received; nothing here orders the list by it.
             */
            private int sort;
            private int parentId;
            /**
             * 二级菜单；回复里必须带上这个数组（可以为空），调用者直接读取它的 size
             */
            private List<ChildrenObject> children;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getIcon() {
                return icon;
            }

            public int getSort() {
                return sort;
            }

            public int getParentId() {
                return parentId;
            }

            public List<ChildrenObject> getChildren() {
                return children;
            }

            /**
             * Children must also be Serializable, or writing a MenusObject into an Intent would
             * fail when its children list is serialized.
             */
            public static class ChildrenObject implements Serializable {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
