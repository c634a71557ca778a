/*
 * Stand-in for the eID card behind the eID SDK (cn.eid), the BLE reader SDK (com.sunwardtel.ble)
 * and the card SDK (com.cyletra.eid.sdk); no registry serves those SDKs and no card is at hand.
 * One card per process, shared by all three.
 *
 * 默认 PIN：111111。连续输错 3 次即锁定（锁定后正确的 PIN 也不再接受）；输对则次数恢复为 3。
 * 测试用 StandInCard.reset() 恢复初始状态（PIN 111111、3 次机会、未登录），triesLeft() 查剩余次数。
 * 密钥：类加载时用 java.security 生成一对 RSA-1024 密钥（1024 位，签名加状态字能放进短 APDU 和
 * 蓝牙读卡器 260 字节的接收缓冲）。摘要：自动/SHA-256，要求 SHA-1 时用 SHA-1；java.security 没有
 * SM3，要求 SM3 时用 SHA-256。“外部数据+卡内数据”摘要为以卡内密钥做的 HmacSHA256（SHA-1 时 HmacSHA1）。
 * 签名：自动/SHA256withRSA，要求 SHA-1 时 SHA1withRSA；须先校验 PIN（选择应用或登出后失效）。
 *
 * APDU（应答 = 数据 + SW1 SW2；9000 成功，63Cx 密码错还剩 x 次，6983 已锁定，6982 未校验 PIN，
 * 6985 未先开始运算，6A82 无此应用，6A86 P1/P2 错，6D00 无此指令）：
 *   00 A4 04 00 Lc F0 53 49 45 49 44   选择 eID 应用（同时登出）
 *   80 20 00 00 Lc PIN                  校验 PIN（ASCII）
 *   80 24 00 00 Lc 旧PIN FF 新PIN       修改 PIN（ASCII）
 *   80 2E 00 00                         登出
 *   80 CA 00 P2                         取数据：P2 01 载体标识，02 证书信息 "签发者\n签发者序列号\n序列号"
 *                                       （UTF-8），03 银行卡号（ASCII）
 *   80 2A alg P2 [数据]                 摘要：P2 00 开始，01 开始（混入卡内密钥），02 追加数据，
 *                                       03 结束 -> alg + 摘要
 *   80 2B alg P2 [数据]                 签名：P2 00 开始，02 追加数据，03 结束 -> alg + 签名
 *   80 2C alg P2 [数据]                 验签：P2 00 开始（数据为签名），02 追加数据，03 结束 -> 01 通过/00 不通过
 *   alg：00 自动，01 SHA-1，02 SHA-256，03 SM3（按 SHA-256）；应答里的 alg 为实际所用（01 或 02）。
 */
package cn.eid.standin;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StandInCard {

    public static final String DEFAULT_PIN = "111111";
    public static final int MAX_TRIES = 3;
    /** 蓝牙读卡器：名称为 16 位十六进制（"STANDIN1" 的十六进制）。 */
    public static final String READER_NAME = "5354414E44494E31";
    public static final String READER_MAC = "53:54:41:4E:44:49";
    public static final int READER_RSSI = -60;
    public static final String BANK_CARD_NO = "6222020200112233445";
    public static final String ISSUER = "CN=eID Stand-in CA,O=Stand-in,C=CN";
    public static final String ISSUER_SN = "5354414E44494E43";
    public static final String SN = "5354414E44494E0001";
    public static final byte[] ID_CARRIER = "STANDIN-EID-0001".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] AID = { (byte) 0xF0, 0x53, 0x49, 0x45, 0x49, 0x44 };

    private static final KeyPair KEYS;
    private static final byte[] SECRET = new byte[32];

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KEYS = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        new SecureRandom().nextBytes(SECRET);
    }

    private static String pin;
    private static int tries;
    private static boolean loggedIn;
    // 正在进行的摘要/签名/验签
    private static int opIns;
    private static int opAlg;
    private static boolean opMixed;
    private static byte[] opSig;
    private static final ByteArrayOutputStream opData = new ByteArrayOutputStream();

    static {
        reset();
    }

    private StandInCard() {
    }

    public static synchronized void reset() {
        pin = DEFAULT_PIN;
        tries = MAX_TRIES;
        loggedIn = false;
        opIns = 0;
    }

    public static synchronized int triesLeft() {
        return tries;
    }

    /** Returns the status word: 9000, 63Cx (x tries left) or 6983 (locked). */
    public static synchronized int verifyPin(String value) {
        if (tries == 0) {
            return 0x6983;
        }
        if (pin.equals(value)) {
            tries = MAX_TRIES;
            loggedIn = true;
            return 0x9000;
        }
        loggedIn = false;
        tries--;
        return tries == 0 ? 0x6983 : 0x63C0 | tries;
    }

    public static synchronized int changePin(String oldPin, String newPin) {
        int sw = verifyPin(oldPin);
        if (sw == 0x9000) {
            pin = newPin;
        }
        return sw;
    }

    /** 1 = SHA-1, anything else (auto, SHA-256, SM3) = SHA-256. */
    public static byte[] hash(int alg, byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance(alg == 1 ? "SHA-1" : "SHA-256").digest(data);
    }

    /** Signs with the card's private key; alg is a java.security name such as "SHA1withRSA". */
    public static byte[] sign(String alg, byte[] data) throws GeneralSecurityException {
        Signature s = Signature.getInstance(alg);
        s.initSign(KEYS.getPrivate());
        s.update(data);
        return s.sign();
    }

    public static boolean verify(String alg, byte[] data, byte[] signature) throws GeneralSecurityException {
        Signature s = Signature.getInstance(alg);
        s.initVerify(KEYS.getPublic());
        s.update(data);
        return s.verify(signature);
    }

    /** The card's HMAC over data with its own key; macAlg is "HmacSHA1" or "HmacSHA256". */
    public static byte[] mac(String macAlg, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(macAlg);
        mac.init(new SecretKeySpec(SECRET, macAlg));
        return mac.doFinal(data);
    }

    public static PublicKey publicKey() {
        return KEYS.getPublic();
    }

    /** 自描述的“证书”：证书信息三行加公钥（X.509 SubjectPublicKeyInfo）的 Base64，不是真正的 X.509 证书。 */
    public static byte[] certificate() {
        return (certText() + "\n" + Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP))
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String certText() {
        return ISSUER + "\n" + ISSUER_SN + "\n" + SN;
    }

    /** Answers one APDU of the command set in the top comment. */
    public static synchronized byte[] transmit(byte[] apdu) {
        try {
            return process(apdu);
        } catch (Exception e) {
            return reply(null, 0x6F00);
        }
    }

    private static byte[] process(byte[] apdu) throws GeneralSecurityException {
        if (apdu == null || apdu.length < 4) {
            return reply(null, 0x6700);
        }
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)) : new byte[0];
        switch (ins) {
            case 0xA4:
                if (!Arrays.equals(data, AID)) {
                    return reply(null, 0x6A82);
                }
                loggedIn = false;
                return reply(null, 0x9000);
            case 0x20:
                return reply(null, verifyPin(new String(data, StandardCharsets.US_ASCII)));
            case 0x24: {
                int i = 0;
                while (i < data.length && data[i] != (byte) 0xFF) {
                    i++;
                }
                if (i == data.length) {
                    return reply(null, 0x6A80);
                }
                return reply(null, changePin(new String(data, 0, i, StandardCharsets.US_ASCII),
                        new String(data, i + 1, data.length - i - 1, StandardCharsets.US_ASCII)));
            }
            case 0x2E:
                loggedIn = false;
                return reply(null, 0x9000);
            case 0xCA:
                if (p2 == 1) {
                    return reply(ID_CARRIER, 0x9000);
                } else if (p2 == 2) {
                    return reply(certText().getBytes(StandardCharsets.UTF_8), 0x9000);
                } else if (p2 == 3) {
                    return reply(BANK_CARD_NO.getBytes(StandardCharsets.US_ASCII), 0x9000);
                }
                return reply(null, 0x6A86);
            case 0x2A:
            case 0x2B:
            case 0x2C:
                return operation(ins, p1, p2, data);
            default:
                return reply(null, 0x6D00);
        }
    }

    private static byte[] operation(int ins, int alg, int step, byte[] data) throws GeneralSecurityException {
        if (step == 0 || (step == 1 && ins == 0x2A)) {
            if (ins == 0x2B && !loggedIn) {
                return reply(null, 0x6982);
            }
            opIns = ins;
            opAlg = alg == 1 ? 1 : 2;
            opMixed = step == 1;
            opSig = data;
            opData.reset();
            return reply(null, 0x9000);
        }
        if (step != 2 && step != 3) {
            return reply(null, 0x6A86);
        }
        if (opIns != ins) {
            return reply(null, 0x6985);
        }
        if (step == 2) {
            opData.write(data, 0, data.length);
            return reply(null, 0x9000);
        }
        opIns = 0;
        byte[] in = opData.toByteArray();
        String sigAlg = (opAlg == 1 ? "SHA1" : "SHA256") + "withRSA";
        byte[] out;
        if (ins == 0x2C) {
            return reply(new byte[] { (byte) (verify(sigAlg, in, opSig) ? 1 : 0) }, 0x9000);
        } else if (ins == 0x2B) {
            out = sign(sigAlg, in);
        } else if (opMixed) {
            out = mac(opAlg == 1 ? "HmacSHA1" : "HmacSHA256", in);
        } else {
            out = hash(opAlg, in);
        }
        byte[] r = new byte[out.length + 1];
        r[0] = (byte) opAlg;
        System.arraycopy(out, 0, r, 1, out.length);
        return reply(r, 0x9000);
    }

    private static byte[] reply(byte[] data, int sw) {
        int n = data == null ? 0 : data.length;
        byte[] r = new byte[n + 2];
        if (n > 0) {
            System.arraycopy(data, 0, r, 0, n);
        }
        r[n] = (byte) (sw >> 8);
        r[n + 1] = (byte) sw;
        return r;
    }
}
