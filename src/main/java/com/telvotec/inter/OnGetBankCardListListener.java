/*
 * Delivers the fetched BankCardList, or a separate no-network notice.
 */
package com.telvotec.inter;

import com.telvotec.bean.BankCardList;

/*
 * 获取银行卡列表的回调接口
 */
public interface OnGetBankCardListListener {
	void onGetBankCardList(BankCardList bankList);
	void onNoNetWork();
}
