/*
 * Response wrapper of a code, a desc text and a list of ResultObject entries. Each entry describes
 * one icon item: names, big icon images for the normal and pressed states, link and download
 * strings, package and launcher names, and a type code. Accessors store and return values
 * unchanged.
 */
package com.telvotec.bean;

import java.util.List;

/**
 * 首页点击图标所对应到的数据类
 */

public class BigImage {

    private int code;
    private String desc;
    /**
     * getResult returns this same list reference, so edits by a caller change the held list.
     */
    private List<ResultObject> result;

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

    public List<ResultObject> getResult() {
        return result;
    }

    public void setResult(List<ResultObject> result) {
        this.result = result;
    }

    /**
     * Reference fields start null and the int fields id and type start at 0 until set.
     */
    public static class ResultObject {
        public String getAndroidDownurl() {
            return androidDownurl;
        }

        public void setAndroidDownurl(String androidDownurl) {
            this.androidDownurl = androidDownurl;
        }

        /**
         * Kept apart from downurl; each has its own accessor pair and neither fills in the other.
         */
        private String androidDownurl;
        private String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getAlerstr() {
            return alerstr;
        }

        public void setAlerstr(String alerstr) {
            this.alerstr = alerstr;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        /**
         * bigIconNormal and bigIconPress are two separate strings, one per button state, set
         * independently.
         */
        public String getBigIconNormal() {
            return bigIconNormal;
        }

        public void setBigIconNormal(String bigIconNormal) {
            this.bigIconNormal = bigIconNormal;
        }

        public String getBigIconPress() {
            return bigIconPress;
        }

        public void setBigIconPress(String bigIconPress) {
            this.bigIconPress = bigIconPress;
        }

        public String getDownurl() {
            return downurl;
        }

        public void setDownurl(String downurl) {
            this.downurl = downurl;
        }

        /**
         * hsToken is stored and returned as given, with no checks.
         */
        public String getHsToken() {
            return hsToken;
        }

        public void setHsToken(String hsToken) {
            this.hsToken = hsToken;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLaunchername() {
            return launchername;
        }

        public void setLaunchername(String launchername) {
            this.launchername = launchername;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOpenUrl() {
            return openUrl;
        }

        public void setOpenUrl(String openUrl) {
            this.openUrl = openUrl;
        }

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public String getTuneup() {
            return tuneup;
        }

        public void setTuneup(String tuneup) {
            this.tuneup = tuneup;
        }

        public String getTuneuprl() {
            return tuneuprl;
        }

        public void setTuneuprl(String tuneuprl) {
            this.tuneuprl = tuneuprl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The remaining fields are declared after the accessors; this order has no effect.
         */
        private String alerstr;
        private String appId;
        private String bigIconNormal;
        private String bigIconPress;
        private String downurl;
        private String hsToken;
        private int id;
        private String launchername;
        private String name;
        private String openUrl;
        private String packagename;
        private String tuneup;
        private String tuneuprl;
        /**
         * An int code with no range check, 0 when never set.
         */
        private int type;
    }
}
