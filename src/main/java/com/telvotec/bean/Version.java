/*
 * Holds the version-check reply: code, desc and a result with the new version name and its
 * download address. Every field has a setter, and the update decision is carried in desc rather
 * than in code.
 */
package com.telvotec.bean;

/**
 * 版本更新的数据类（/versionResult）；desc为NO_UPDATE、UPDATE或MUST_UPDATE
 */

public class Version {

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
     * newVersion is a plain string, so any comparison with the installed version happens outside
     * this class.
     */
    public static class ResultObject {
        private String newVersion;
        private String downloadUrl;

        public String getNewVersion() {
            return newVersion;
        }

        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
