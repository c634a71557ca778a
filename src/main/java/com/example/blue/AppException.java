/*
 * Application-level exception that reports level IConstant.EXCEPTION_LEVEL_APP and carries either
 * a resource Id or its own message in fields inherited from GenericException.
 */
package com.example.blue;

/**
 * 应用程序层异常.
 * 应用程序捕获的异常全部转换为应用程序异常，其中默认包含一个资源Id
 *
 */
public class AppException extends GenericException {
	private static final long serialVersionUID = 1L;

	/**
	 * 默认构建函数.
	 */
	public AppException() {
		super();
	}

	/**
	 * 构建函数.
	 * 
	 * @param rsId
	 *            资源Id
	 */
	public AppException(int rsId) {
		super();
		this.rsId = rsId;
	}

	/**
	 * 构建函数，自己构建错误信息.
	 * 
	 * @param errOwnMsg
	 *            错误信息
	 */
	public AppException(String errOwnMsg) {
		super();
		// A direct message always comes with resource Id 0.
		this.rsId = 0;
		this.errMsg = errOwnMsg;
	}

	@Override
	public int getErrLevel() {
		return IConstant.EXCEPTION_LEVEL_APP;
	}
}
