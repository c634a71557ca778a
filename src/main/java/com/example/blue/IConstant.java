package com.example.blue;

/**
 * 常量.
 * 
 */
public interface IConstant {

	/**
	 * 异常的级别，应用程序级别异常
	 */
	int EXCEPTION_LEVEL_APP = 1;
	/**
	 * 异常的级别，系统级别异常
	 */
	int EXCEPTION_LEVEL_SYS = 2;

	/**
	 * 空字符串.
	 */
	String EMPTY_STRING = "";

	/**
	 * 获取图像的类型(扫描).
	 */
	int CAPTURE_SCAN = 0;
	/**
	 * 获取图像的类型(拍照).
	 */
	int CAPTURE = 1;

	/**
	 * Yes or No常量.
	 */
	int YES = 1;
	/**
	 * Flags are ints, 1 for yes and 0 for no.
	 */
	int NO = 0;


	/**
	 * 数据类型
	 */
	String BUSI_TYPE_HMAC = "HMAC";
	String BUSI_TYPE_PKI = "PKI";

	/**
	 * 分割符
	 */
	String SPLIT = ",\u007f";
	/**
	 * 上传图像的文件名
	 */
	String HEAD_PICTURE_FILE_NAME = "head_picture.png";

}
