/*
 * Holds two nested groups of strings, the about-us links and the contact-us entries, plus an int
 * version. Each field is set and read only through its accessor pair, with no checks or
 * conversion.
 */
package com.telvotec.bean;

/**
 * 关于我们的界面数据类
 */

public class AboutUs {
    /**
     * Null until setAboutUs runs; getAboutUs returns this same nested object, so changes made
     * through it show here.
     */
    private AboutUsObject aboutUs;

    public AboutUsObject getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(AboutUsObject aboutUs) {
        this.aboutUs = aboutUs;
    }

    public ContactUsObject getContactUs() {
        return contactUs;
    }

    public void setContactUs(ContactUsObject contactUs) {
        this.contactUs = contactUs;
    }

    /**
     * Declared after its accessors; field order has no effect on them.
     */
    private ContactUsObject contactUs;

    /**
     * Stays 0 if setVersion is never called.
     */
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Three independent strings, each null until its setter runs.
     */
    public static class AboutUsObject {
        private String officialWebsite;

        public String getOfficialWebsite() {
            return officialWebsite;
        }

        public void setOfficialWebsite(String officialWebsite) {
            this.officialWebsite = officialWebsite;
        }

        public String getSinaMicroBlog() {
            return sinaMicroBlog;
        }

        public void setSinaMicroBlog(String sinaMicroBlog) {
            this.sinaMicroBlog = sinaMicroBlog;
        }

        public String getWechatPublicNumber() {
            return wechatPublicNumber;
        }

        public void setWechatPublicNumber(String wechatPublicNumber) {
            this.wechatPublicNumber = wechatPublicNumber;
        }

        private String sinaMicroBlog;
        private String wechatPublicNumber;
    }

    /**
     * Four independent strings, each null until its setter runs.
     */
    public static class ContactUsObject {
        public String getBusiness() {
            return business;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getRecruit() {
            return recruit;
        }

        public void setRecruit(String recruit) {
            this.recruit = recruit;
        }

        public String getQqGroup() {
            return qqGroup;
        }

        public void setQqGroup(String qqGroup) {
            this.qqGroup = qqGroup;
        }

        private String business;
        private String channel;
        private String recruit;
        private String qqGroup;
    }
}
