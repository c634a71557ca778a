/*
 * Delivers a fetched Balance, or a separate no-network notice.
 */
package com.telvotec.inter;

import com.telvotec.bean.Balance;

/*
 * 获取余额的监听回调接口
 */
public interface OnGetBalanceListener {
	void onGetBalance(Balance balance);
	void onNoNetWork();
}
