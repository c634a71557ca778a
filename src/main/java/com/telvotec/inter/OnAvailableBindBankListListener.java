/*
 * Delivers the available bind-bank list, or a separate no-network notice.
 */
package com.telvotec.inter;

import com.telvotec.bean.AvailableBindBankList;

/*
 * 获取可用银行卡列表的回调接口
 */
public interface OnAvailableBindBankListListener {
	void onAvailableBindBankList(AvailableBindBankList bean);
	void onNoNetWork();
}
