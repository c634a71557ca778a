/* Stand-in for the card SDK (com.cyletra.eid.sdk), which no registry serves: certificate info; data is the
 * card's self-describing certificate (see cn.eid.standin.StandInCard.certificate). */
package com.cyletra.eid.sdk.data;

public class CertInfo {
    public String issuer;
    public String issuerSN;
    public String sn;
    public byte[] data;
}
