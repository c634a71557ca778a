/* Stand-in for the card SDK's core (com.cyletra.eid.sdk), which no registry serves. It answers from
 * the stand-in card (cn.eid.standin.StandInCard: PIN 111111, 3 tries, its RSA-1024 key pair,
 * certificate texts, bank card number), the same card the eID SDK stand-ins use.
 * Results: 0, or ERR_* below, or CARD_STATUS | status word (wrong PIN: CARD_STATUS | 0x63Cx with x
 * tries left; locked: CARD_STATUS | 0x6983). openReader must come first (else ERR_NO_READER).
 * getKeyCount, getContainerCount and getFreeSpace answer with the number itself. getStringResult
 * gives the text of the last loadDeviceInfo/getUserInfo/transmit (the reply in hex), getBoolResult
 * the outcome of the last verifyData/verifySignature. The card reports RSA with SHA-1 and SHA-256,
 * so it signs as SHA1withRSA here; verifyData with blnIsDigest takes a SHA-1 digest. symmetricCrypt
 * derives an AES-128 key (SHA-256 of password and salt); symmetricUpdate/Final encrypt with it
 * (Update without padding, Final with PKCS#5 padding). */
package com.cyletra.eid.sdk.core;

import com.cyletra.eid.sdk.abstractReader.CardReader;
import com.cyletra.eid.sdk.data.BoolResult;
import com.cyletra.eid.sdk.data.ByteResult;
import com.cyletra.eid.sdk.data.CertInfo;
import com.cyletra.eid.sdk.data.FinancialCardInfo;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.data.eiduai.KEY_HANDLE_STRUCT;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo;

import cn.eid.standin.StandInCard;

import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class IdspCore {

    public static final long ERR_NO_READER = 0xE0140001L;
    public static final long ERR_PARAM = 0xE0140005L;
    public static final long ERR_VERIFY = 0xE0140007L;
    public static final long ERR_CRYPTO = 0xE0140008L;
    public static final long CARD_STATUS = 0xE0140000L;

    private static final byte[] SHA1_DIGEST_INFO = { 0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0E, 0x03, 0x02,
            0x1a, 0x05, 0x00, 0x04, 0x14 };

    private CardReader reader;
    private boolean lastBool;
    private String lastString = "";

    public long openReader(CardReader cardReader) {
        if (cardReader == null) {
            return ERR_PARAM;
        }
        reader = cardReader;
        return 0;
    }

    public long readStatus(int flag) {
        return reader == null ? ERR_NO_READER : 0;
    }

    public long checkDevice() {
        return readStatus(0);
    }

    public long getDeviceStatus() {
        return readStatus(0);
    }

    public long transmit(int inlen, byte[] in, int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        byte[] r = StandInCard.transmit(Arrays.copyOf(in, inlen));
        StringBuilder hex = new StringBuilder();
        for (byte b : r) {
            hex.append(String.format("%02X", b));
        }
        lastString = hex.toString();
        return status(((r[r.length - 2] & 0xFF) << 8) | (r[r.length - 1] & 0xFF));
    }

    public long readFinancialCard(FinancialCardInfo info, int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        info.cardNo = StandInCard.BANK_CARD_NO;
        return 0;
    }

    public long getBoolResult(BoolResult result) {
        result.result = lastBool;
        return 0;
    }

    public long getStringResult(UaiInfo.StringResult result, int flag) {
        result.data = lastString;
        return 0;
    }

    public long getAbilityInfo(UaiInfo.ABILITY_INFO info) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        info.shUserAsymAlgType = 0x01;
        info.shFileSystemVer = 0x01;
        info.hashItems = 0x02 | 0x04;
        return 0;
    }

    public long getPinLengthLimit(UaiInfo.PinMinMaxLen limits, int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        limits.minLen = 6;
        limits.maxLen = 6;
        return 0;
    }

    public long verifyPin(Constants.TEID_ROLE role, String pin, UaiInfo.PinResult result, int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        return pinStatus(StandInCard.verifyPin(pin), result);
    }

    public long changePin(Constants.TEID_ROLE role, String oldPin, String newPin, UaiInfo.PinResult result, int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        return pinStatus(StandInCard.changePin(oldPin, newPin), result);
    }

    public long computeHash(Constants.TEID_HASH_ALG alg, byte[] in, ByteResult out, int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        try {
            out.data = StandInCard.hash(alg == Constants.TEID_HASH_ALG.TEID_ALG_SHA1 ? 1 : 2, in);
            return 0;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    public long getContainerInfo(byte[] nickName, Constants.TEID_CONTAINER_INFO info, int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        info.name = new String(StandInCard.ID_CARRIER);
        info.keyBits = 1024;
        return 0;
    }

    public long getKeyData(byte[] nickName, Constants.TEID_KEY_TYPE type, ByteResult out, int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        out.data = StandInCard.publicKey().getEncoded();
        return 0;
    }

    public long importPublicKey(byte[] index, Constants.TEID_KEY_TYPE type, Constants.TEID_PUBLIC_KEY out, int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        out.data = StandInCard.publicKey().getEncoded();
        return 0;
    }

    public long getCertificate(byte[] nickName, Constants.TEID_KEY_TYPE usage, CertInfo out) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        out.issuer = StandInCard.ISSUER;
        out.issuerSN = StandInCard.ISSUER_SN;
        out.sn = StandInCard.SN;
        out.data = StandInCard.certificate();
        return 0;
    }

    public long loadCertChain(byte[][] cert, int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        if (cert == null || cert.length == 0) {
            return ERR_PARAM;
        }
        cert[0] = StandInCard.certificate();
        return 0;
    }

    public long verifyData(byte[] in, boolean isDigest, Constants.TEID_KEY_TYPE type, byte[] nickName,
            byte[] signature, int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        try {
            if (isDigest) {
                Signature s = Signature.getInstance("NONEwithRSA");
                s.initVerify(StandInCard.publicKey());
                s.update(SHA1_DIGEST_INFO);
                s.update(in);
                lastBool = s.verify(signature);
            } else {
                lastBool = StandInCard.verify("SHA1withRSA", in, signature);
            }
        } catch (Exception e) {
            lastBool = false;
        }
        return lastBool ? 0 : ERR_VERIFY;
    }

    public long verifySignature(byte[] in, boolean isDigest, Constants.TEID_KEY_TYPE type, byte[] nickName,
            byte[] signature, int flag) {
        return verifyData(in, isDigest, type, nickName, signature, flag);
    }

    public long symmetricCrypt(Constants.TEID_SYMMERTIC_ALG alg, byte[] password, byte[] salt,
            Constants.TEID_KEY_TYPE type, Constants.TEID_END_ORDER order, KEY_HANDLE_STRUCT out, int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(password);
            md.update(salt);
            out.key = Arrays.copyOf(md.digest(), 16);
            return 0;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    public long releaseKeyHandle(KEY_HANDLE_STRUCT handle) {
        handle.key = null;
        return 0;
    }

    public long exportKeyData(KEY_HANDLE_STRUCT handle, ArrayList<Byte> data, int flag) {
        if (handle.key == null) {
            return ERR_PARAM;
        }
        for (byte b : handle.key) {
            data.add(b);
        }
        return 0;
    }

    public long symmetricUpdate(KEY_HANDLE_STRUCT handle, Constants.TEID_SYMMERTIC_MODE mode, byte[] in,
            byte[] iv, ArrayList<Byte> out, int flag) {
        return encrypt(handle, mode, "NoPadding", in, iv, out);
    }

    public long symmetricFinal(KEY_HANDLE_STRUCT handle, Constants.TEID_SYMMERTIC_MODE mode, byte[] in,
            byte[] iv, ArrayList<Byte> out, int flag) {
        return encrypt(handle, mode, "PKCS5Padding", in, iv, out);
    }

    public long loadDeviceInfo(int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        lastString = "Stand-in eID card " + StandInCard.SN;
        return 0;
    }

    public long getUserInfo(int flag) {
        if (reader == null) {
            return ERR_NO_READER;
        }
        lastString = new String(StandInCard.ID_CARRIER);
        return 0;
    }

    public long getKeyCount(int flag) {
        return reader == null ? ERR_NO_READER : 1;
    }

    public long getContainerCount(int flag) {
        return reader == null ? ERR_NO_READER : 1;
    }

    public long getFreeSpace(int flag) {
        return reader == null ? ERR_NO_READER : 8192;
    }

    private long encrypt(KEY_HANDLE_STRUCT handle, Constants.TEID_SYMMERTIC_MODE mode, String padding, byte[] in,
            byte[] iv, ArrayList<Byte> out) {
        if (handle.key == null) {
            return ERR_PARAM;
        }
        try {
            boolean cbc = mode == Constants.TEID_SYMMERTIC_MODE.TEID_MODE_CBC;
            Cipher cipher = Cipher.getInstance("AES/" + (cbc ? "CBC/" : "ECB/") + padding);
            SecretKeySpec key = new SecretKeySpec(handle.key, "AES");
            if (cbc) {
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            }
            for (byte b : cipher.doFinal(in)) {
                out.add(b);
            }
            return 0;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    private static long pinStatus(int sw, UaiInfo.PinResult result) {
        result.isLock = sw == 0x6983;
        if ((sw & 0xFFF0) == 0x63C0) {
            result.retryNum = sw & 0x0F;
        } else if (sw == 0x6983) {
            result.retryNum = 0;
        }
        return status(sw);
    }

    private static long status(int sw) {
        return sw == 0x9000 ? 0 : CARD_STATUS | sw;
    }
}
