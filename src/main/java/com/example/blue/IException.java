package com.example.blue;

/**
 * 异常接口.
 * 
 */
public interface IException {
	/**
	 * 获取异常信息.
	 * 
	 * @return 异常信息.
	 */
	String getErrMsg();

	/**
	 * 获取异常错误的等级.
	 * 
	 * @return 异常级别.
	 */
	int getErrLevel();
}
