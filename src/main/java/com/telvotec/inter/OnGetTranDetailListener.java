/*
 * Delivers fetched transaction details, or a separate no-network notice.
 */
package com.telvotec.inter;

import com.telvotec.bean.TranDetail;

/*
 * 获取交易明细的回调接口
 */
public interface OnGetTranDetailListener {
	void onGetTranDetail(TranDetail tranDetail);
	void onNoNetWork();
}
