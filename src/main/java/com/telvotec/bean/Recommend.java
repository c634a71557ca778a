/*
 * Wraps a response of a code, a desc text and a list of ResultObject entries, each describing one
 * item with name, icon, link, download, package and launcher strings plus id and type ints.
 * Accessors store and return values unchanged.
 */
package com.telvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文件绑定的推荐的数据类
 */

public class Recommend {

    private int code;
    private String desc;

    /**
     * getResult returns this same list reference, so a caller's edits change the held list.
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
     * Only this element class implements Serializable, not the Recommend wrapper; its fields are
     * Strings and ints, which can be written by Java serialization too.
     */
    public static class ResultObject implements Serializable {
        private String action;
        private String alerstr;
        private String appId;
        private String downurl;
        private String hsToken;
        /**
         * iconNormal and iconPress are separate strings, one per icon state.
         */
        private String iconNormal;
        private String iconPress;
        /**
         * id and type start at 0 and every String field starts null until its setter runs.
         */
        private int id;
        private String launchername;
        private String name;
        private String openUrl;
        private String packagename;
        private String tuneup;
        private String tuneuprl;
        private int type;

        public String getAndroidDownurl() {
            return androidDownurl;
        }

        public void setAndroidDownurl(String androidDownurl) {
            this.androidDownurl = androidDownurl;
        }

        /**
         * Separate from downurl; each keeps its own value.
         */
        private String androidDownurl;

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

        public String getDownurl() {
            return downurl;
        }

        public void setDownurl(String downurl) {
            this.downurl = downurl;
        }

        public String getHsToken() {
            return hsToken;
        }

        public void setHsToken(String hsToken) {
            this.hsToken = hsToken;
        }

        public String getIconNormal() {
            return iconNormal;
        }

        public void setIconNormal(String iconNormal) {
            this.iconNormal = iconNormal;
        }

        public String getIconPress() {
            return iconPress;
        }

        public void setIconPress(String iconPress) {
            this.iconPress = iconPress;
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
    }
}
