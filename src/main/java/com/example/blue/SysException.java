package com.example.blue;

/**
 * 系统异常.
 * 
 * 
 */
public class SysException extends GenericException {

	private static final long serialVersionUID = 3511627704835961829L;

	/**
	 * 默认构建函数.
	 */
	public SysException() {
		super();
	}

	/**
	 * 构建函数，自己构建错误信息.
	 * 
	 * @param errOwnMsg
	 *            错误信息
	 */
	public SysException(String errOwnMsg) {
		super();
		this.errMsg = errOwnMsg;
	}

	/**
	 * 构建函数，自己构建错误信息.
	 * 
	 * @param errOwnMsg
	 *            错误信息
	 * @param oriEx
	 *            原始错误异常.
	 */
	public SysException(String errOwnMsg, Exception oriEx) {
		// super() leaves getCause null, so the original exception is reachable only through
		// getErrOri.
		super();
		this.rsId = 0;
		this.errMsg = errOwnMsg;
		errOri = oriEx;
	}

	/**
	 * 构建函数，自己构建错误信息.
	 * 
	 * @param oriEx
	 *            错误异常.
	 */
	public SysException(Exception oriEx) {
		// The cause is kept both as the Throwable cause and in errOri.
		super(oriEx);
		errOri = oriEx;
	}

	@Override
	public int getErrLevel() {
		// Level 2 marks system exceptions.
		return IConstant.EXCEPTION_LEVEL_SYS;
	}

}
