/*
 * Single no-argument callback; it carries no result data.
 */
package com.telvotec.inter;

/*
 * 跳转认证服务之后的接口
 */
public interface OnGoAuthListener {
	void onGoAuth();
}
