/* Stand-in for the eID SDK (cn.eid), which no registry serves: hash algorithm; the ordinal is the algorithm byte of the
 * stand-in card's APDUs (see cn.eid.standin.StandInCard). */
package cn.eid.defines;

public enum HashAlg {
    TEID_ALG_AUTO("AUTO"), TEID_ALG_SHA1("SHA1"), TEID_ALG_SHA256("SHA256");

    private final String value;

    HashAlg(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
