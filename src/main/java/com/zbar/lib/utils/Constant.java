/*
 * Holds the service host names, the request URL built from them, and a set of string constants
 * whose values equal their own field names.
 */
package com.zbar.lib.utils;

public class Constant {
	public static String statichostname = "static.qrservice.example";
	// 接口URL请求
	public static String hostname = "qr.qrservice.example";
	/**
	 * Built once when the class loads, so later changes to hostname do not change domain or
	 * appnotice_url.
	 */
	public static String domain = "https://" + hostname + "/"; // 域名
	public static String appnotice_url = domain + "qr_service/appnotice";

	public static final String busi_seq_id= "busi_seq_id";
	public static final String APP_ID= "APP_ID";
	public static final String msg_type= "msg_type";
	public static final String busi_type= "busi_type";
	public static final String id_hash_login= "id_hash_login";

}
