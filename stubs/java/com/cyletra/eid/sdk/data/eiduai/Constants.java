/* Stand-in for the card SDK (com.cyletra.eid.sdk), which no registry serves: algorithm, key and role
 * constants. Java has no SM3/SM4: TEID_ALG_SM3 hashes with SHA-256. */
package com.cyletra.eid.sdk.data.eiduai;

public class Constants {

    public enum TEID_SIGN_ALG {
        TEID_ALG_SHA1_WITH_RSA, TEID_ALG_SM3_WITH_SM2, TEID_ALG_UNSUPPORTED
    }

    public enum TEID_HASH_ALG {
        TEID_ALG_SHA1, TEID_ALG_SHA256, TEID_ALG_SM3
    }

    public enum TEID_SYMMERTIC_ALG {
        TEID_ALG_AES
    }

    public enum TEID_SYMMERTIC_MODE {
        TEID_MODE_ECB, TEID_MODE_CBC
    }

    public enum TEID_KEY_TYPE {
        TEID_KT_SIGN
    }

    public enum TEID_END_ORDER {
        TEID_BIG_ENDIAN
    }

    public enum TEID_ROLE {
        TEID_ROLE_USER
    }

    public static class SignAlgInfo {
        public TEID_SIGN_ALG alg;
    }

    public static class TEID_CONTAINER_INFO {
        public String name;
        public int keyBits;
    }

    /** data 为公钥（X.509 SubjectPublicKeyInfo 编码） */
    public static class TEID_PUBLIC_KEY {
        public byte[] data;
    }
}
