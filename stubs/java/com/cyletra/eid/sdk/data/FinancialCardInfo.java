/* Stand-in for the card SDK (com.cyletra.eid.sdk), which no registry serves: bank card info read from the card. */
package com.cyletra.eid.sdk.data;

public class FinancialCardInfo {
    /** 银行卡号 */
    public String cardNo;
}
