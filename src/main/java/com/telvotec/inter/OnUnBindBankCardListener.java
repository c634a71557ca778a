/*
 * Delivers the card-unbinding result, or a separate no-network notice.
 */
package com.telvotec.inter;

import com.telvotec.bean.UnBindBankCard;

/*
 * 解绑银行卡的回调接口
 */
public interface OnUnBindBankCardListener {
	void onUnBindBankCard(UnBindBankCard bean);
	void onNoNetWork();
}
