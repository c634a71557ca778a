package com.example.blue;

/**
 * 通用异常类
 * 
 */
public abstract class GenericException extends Exception implements IException {
	private static final long serialVersionUID = 1L;

	/**
	 * 错误信息资源Id.
	 */
	protected int rsId;

	/**
	 * 错误信息.
	 */
	protected String errMsg;

	/**
	 * 原始错误.
	 */
	protected Exception errOri;

	/**
	 * 默认构造函数.
	 */
	public GenericException() {
		super();
	}

	/**
	 * 构造函数 .
	 * 
	 * @param ex
	 *            异常
	 */
	public GenericException(Exception ex) {
		// The cause goes to Throwable only; errOri is set separately.
		super(ex);
	}

	@Override
	public String getErrMsg() {
		// Both getters return the same string, which is never null.
		return getMessage();
	}

	@Override
	public String getMessage() {
		// A null message becomes the empty string. Because getMessage is overridden, a message
		// taken from a cause passed to super(ex) is never returned.
		if (this.errMsg == null) {
			this.errMsg = IConstant.EMPTY_STRING;
		}
		return this.errMsg;
	}

	/**
	 * 获得原始错误信息.
	 * 
	 * @return 返回原始错误信息.
	 */
	public Exception getErrOri() {
		return errOri;
	}

	/**
	 * 设置从底层抛出异常的错误信息
	 * 
	 * @param errMsg
	 *            错误信息
	 */
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * 设置原始错误信息
	 * 
	 * @param errOri
	 *            原始错误信息
	 */
	public void setErrOri(Exception errOri) {
		this.errOri = errOri;
	}

	/**
	 * 获取错误资源名字.
	 * 
	 * @return 资源id
	 */
	public int getRsId() {
		return rsId;
	}

	/**
	 * 设置错误资源名字.
	 * 
	 * @param rsId
	 *            错误资源名字.
	 */
	public void setRsId(int rsId) {
		this.rsId = rsId;
	}

}
