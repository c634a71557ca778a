/*
 * Single no-argument callback carrying no data about the page.
 */
package com.telvotec.inter;

/*
 * 获取到网页之后进行下一步操作的回调接口
 */
public interface OnWebUrlListener {
	void onWebUrl();
}
