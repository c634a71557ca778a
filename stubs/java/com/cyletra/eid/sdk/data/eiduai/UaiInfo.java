/* Stand-in for the card SDK (com.cyletra.eid.sdk), which no registry serves: result holders. */
package com.cyletra.eid.sdk.data.eiduai;

public class UaiInfo {

    /** 卡片能力：非对称算法 0x01 RSA / 0x02 SM2；hashItems 位 0x01 SM3、0x02 SHA-1、0x04 SHA-256 */
    public static class ABILITY_INFO {
        public short shUserAsymAlgType;
        public short shFileSystemVer;
        public int hashItems;
    }

    public static class PinResult {
        public boolean isLock;
        public int retryNum;
    }

    public static class PinMinMaxLen {
        public int minLen;
        public int maxLen;
    }

    public static class StringResult {
        public String data;
    }
}
