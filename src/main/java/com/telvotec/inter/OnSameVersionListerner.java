package com.telvotec.inter;

/*
 * 版本检查的回调接口
 */
public interface OnSameVersionListerner {
	/**
	 * The three outcomes of a version check each get their own callback.
	 */
	void onSameVersion();//不需要更新
	void normalUpdate();//有新版本，普通更新
	void isMustUpdate();//有新版本，必须更新
}
