/* Stand-in for the eID SDK (cn.eid), which no registry serves: signature algorithm; the ordinal is the algorithm byte of
 * the stand-in card's APDUs (see cn.eid.standin.StandInCard). */
package cn.eid.defines;

public enum SignAlg {
    TEID_ALG_AUTO("AUTO"), TEID_ALG_SHA1_WITH_RSA("SHA1withRSA"), TEID_ALG_SHA256_WITH_RSA("SHA256withRSA");

    private final String value;

    SignAlg(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
