/*
 * Write-only upload payload with fourteen user and phone strings and a list of page visits. It has
 * setters only, so it is filled field by field and then serialized as a whole. Nothing in it is
 * read back through getters.
 */
package com.telvotec.bean;

import java.util.List;

/**
 * 上传的统计数据: 用户和手机信息加上页面停留记录, 由Gson转成json
 */
public class StatisticsData {
    /**
     * The fourteen scalar fields have the same names as the columns of the USER table in UserDao,
     * so a stored User row lines up with them field by field.
     */
    private String address;
    private String appeidcode;
    private String idhash;
    private String etype;
    private String etypeVersion;
    private String model;
    private String net;
    private String system;
    private String system_version;
    private String lon_lat;
    private String altitude;
    private String phone_id;
    private String phone_id_createtime;
    private String ip;
    /**
     * One entry per page visit. It stays null if setDetail is never called.
     */
    private List<DetailObject> detail;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppeidcode(String appeidcode) {
        this.appeidcode = appeidcode;
    }

    public void setIdhash(String idhash) {
        this.idhash = idhash;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public void setEtypeVersion(String etypeVersion) {
        this.etypeVersion = etypeVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public void setLon_lat(String lon_lat) {
        this.lon_lat = lon_lat;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setPhone_id(String phone_id) {
        this.phone_id = phone_id;
    }

    public void setPhone_id_createtime(String phone_id_createtime) {
        this.phone_id_createtime = phone_id_createtime;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDetail(List<DetailObject> detail) {
        this.detail = detail;
    }

    /**
     * 一次页面停留: 进入时间, 离开时间, 页面id
     */
    public static class DetailObject {
        /**
         * Has the same three fields as PageTime except recordId, because these entries sit inside
         * an upload that already carries the user fields.
         */
        private String createTime;
        private String leaveTime;
        private String pageId;

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setLeaveTime(String leaveTime) {
            this.leaveTime = leaveTime;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }
    }
}
