/* Stand-in for the eID SDK (cn.eid), which no registry serves: certificate info read from the card. */
package cn.eid.defines;

public class CertInfo {
    private String issuer;
    private String issuerSN;
    private String sn;

    public void set(String issuer, String issuerSN, String sn) {
        this.issuer = issuer;
        this.issuerSN = issuerSN;
        this.sn = sn;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getIssuerSN() {
        return issuerSN;
    }

    public String getSN() {
        return sn;
    }
}
