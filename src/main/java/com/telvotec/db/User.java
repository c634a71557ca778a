/*
 * Plain data holder for device and location details, all kept as strings. It covers address, eid
 * code, device model, network, system and version, device report id and time, coordinates and
 * altitude. It can be filled through the all-field constructor or through the no-argument one plus
 * setters. Accessors read and write fields with no checks, so any field may be null.
 */
package com.telvotec.db;

/**
 * @类描述:数据库操作User
 */

public class User {
    private String address;//地址
    private String appeidcode;//eid
    private String etype;
    private String etypeVersion;
    private String idhash;//唯一识别码
    private String ip;//ip地址
    private String model;//设备型号
    private String net;//网络
    private String system;//设备来源
    private String system_version;//设备来源版本
    //手机设备号信息
    private String phone_id;//设备上报标识
    /**
     * Held as a plain string, and nothing here parses or validates the time.
     */
    private String phone_id_createtime;//设备上报时间

    /**
     * Latitude and longitude share one string, and nothing here splits or checks its format.
     */
    private String lon_lat;//经纬度
    private String altitude;//海拔

    /**
     * Arguments follow the field order exactly. Because all fourteen are Strings, swapping two
     * neighbours such as lon_lat and altitude still compiles and stores the values in the wrong
     * fields.
     */
    public User(String address, String appeidcode, String etype,
            String etypeVersion, String idhash, String ip, String model,
            String net, String system, String system_version, String phone_id,
            String phone_id_createtime, String lon_lat, String altitude) {
        this.address = address;
        this.appeidcode = appeidcode;
        this.etype = etype;
        this.etypeVersion = etypeVersion;
        this.idhash = idhash;
        this.ip = ip;
        this.model = model;
        this.net = net;
        this.system = system;
        this.system_version = system_version;
        this.phone_id = phone_id;
        this.phone_id_createtime = phone_id_createtime;
        this.lon_lat = lon_lat;
        this.altitude = altitude;
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public User() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAppeidcode() {
        return appeidcode;
    }

    public void setAppeidcode(String appeidcode) {
        this.appeidcode = appeidcode;
    }

    public String getEtype() {
        return etype;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public String getEtypeVersion() {
        return etypeVersion;
    }

    public void setEtypeVersion(String etypeVersion) {
        this.etypeVersion = etypeVersion;
    }

    public String getIdhash() {
        return idhash;
    }

    public void setIdhash(String idhash) {
        this.idhash = idhash;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getLon_lat() {
        return lon_lat;
    }

    public void setLon_lat(String lon_lat) {
        this.lon_lat = lon_lat;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getPhone_id() {
        return phone_id;
    }

    public void setPhone_id(String phone_id) {
        this.phone_id = phone_id;
    }

    public String getPhone_id_createtime() {
        return phone_id_createtime;
    }

    public void setPhone_id_createtime(String phone_id_createtime) {
        this.phone_id_createtime = phone_id_createtime;
    }
}
