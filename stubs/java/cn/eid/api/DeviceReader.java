/* Stand-in for the eID SDK's DeviceReader (cn.eid), which no registry serves. Every call is one or
 * more APDUs of the stand-in card's command set (see cn.eid.standin.StandInCard) sent through the
 * CardReader it is given; results are 0 or an ErrorCode value. Data is sent in 255-byte pieces. */
package cn.eid.api;

import cn.eid.defines.AbilityInfo;
import cn.eid.defines.BoolResult;
import cn.eid.defines.ByteResult;
import cn.eid.defines.CertInfo;
import cn.eid.defines.ErrorCode;
import cn.eid.defines.HashAlg;
import cn.eid.defines.HashDataFrom;
import cn.eid.defines.HashResult;
import cn.eid.defines.PinResult;
import cn.eid.defines.SignAlg;
import cn.eid.defines.SignResult;
import cn.eid.reader.CardReader;
import cn.eid.standin.StandInCard;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class DeviceReader {

    private final CardReader reader;
    // 最近一条命令的应答数据与状态字
    private byte[] data = new byte[0];
    private int sw;

    public DeviceReader(CardReader reader) {
        this.reader = reader;
    }

    /** 打开读卡器并选择 eID 应用 */
    public long openDevice() {
        long ret = reader.openDevice();
        return ret != 0 ? ret : select();
    }

    public long closeDevice() {
        return reader.closeDevice();
    }

    public long iseIDCard(BoolResult result) {
        long ret = select();
        result.result = ret == 0;
        return ret;
    }

    public long getAbilityInfo(AbilityInfo info) {
        long ret = command(0x80, 0xCA, 0, 1, null);
        if (ret == 0) {
            info.idCarrier = data;
        }
        return ret;
    }

    public long getCert(CertInfo info) {
        long ret = command(0x80, 0xCA, 0, 2, null);
        if (ret == 0) {
            String[] lines = new String(data, StandardCharsets.UTF_8).split("\n");
            info.set(lines[0], lines[1], lines[2]);
        }
        return ret;
    }

    /** bankNo.data 为银行卡号（ASCII） */
    public long getBankCardNo(ByteResult bankNo) {
        long ret = command(0x80, 0xCA, 0, 3, null);
        if (ret == 0) {
            bankNo.data = data;
        }
        return ret;
    }

    public long login(String pin, PinResult result) {
        return pinCommand(0x20, pin.getBytes(StandardCharsets.US_ASCII), result);
    }

    public long changePin(String oldPin, String newPin, PinResult result) {
        byte[] o = oldPin.getBytes(StandardCharsets.US_ASCII);
        byte[] n = newPin.getBytes(StandardCharsets.US_ASCII);
        byte[] body = Arrays.copyOf(o, o.length + 1 + n.length);
        body[o.length] = (byte) 0xFF;
        System.arraycopy(n, 0, body, o.length + 1, n.length);
        return pinCommand(0x24, body, result);
    }

    public long logout() {
        return command(0x80, 0x2E, 0, 0, null);
    }

    public long hashInit(HashAlg alg, HashDataFrom from) {
        return command(0x80, 0x2A, alg.ordinal(), from == HashDataFrom.EXTERNAL_AND_CARD ? 1 : 0, null);
    }

    public long hashUpdate(byte[] in) {
        return update(0x2A, in);
    }

    public long hashFinal(HashResult result) {
        long ret = command(0x80, 0x2A, 0, 3, null);
        if (ret == 0) {
            result.alg = HashAlg.values()[data[0]];
            result.data = Arrays.copyOfRange(data, 1, data.length);
        }
        return ret;
    }

    public long signInit(SignAlg alg, HashDataFrom from) {
        return command(0x80, 0x2B, alg.ordinal(), 0, null);
    }

    public long signUpdate(byte[] in) {
        return update(0x2B, in);
    }

    public long signFinal(SignResult result) {
        long ret = command(0x80, 0x2B, 0, 3, null);
        if (ret == 0) {
            result.alg = SignAlg.values()[data[0]];
            result.data = Arrays.copyOfRange(data, 1, data.length);
        }
        return ret;
    }

    /** 用签名结果中的算法与签名值开始验签 */
    public long verifyInit(SignResult signature, HashDataFrom from) {
        return command(0x80, 0x2C, signature.alg.ordinal(), 0, signature.data);
    }

    public long verifyUpdate(byte[] in) {
        return update(0x2C, in);
    }

    public long verifyFinal(BoolResult result) {
        long ret = command(0x80, 0x2C, 0, 3, null);
        if (ret == 0) {
            result.result = data.length > 0 && data[0] == 1;
        }
        return ret;
    }

    private long select() {
        return command(0x00, 0xA4, 4, 0, StandInCard.AID);
    }

    private long pinCommand(int ins, byte[] body, PinResult result) {
        long ret = command(0x80, ins, 0, 0, body);
        result.isLock = sw == 0x6983;
        if ((sw & 0xFFF0) == 0x63C0) {
            result.retryNum = sw & 0x0F;
        } else if (sw == 0x6983) {
            result.retryNum = 0;
        }
        return ret;
    }

    private long update(int ins, byte[] in) {
        int off = 0;
        do {
            int n = Math.min(255, in.length - off);
            long ret = command(0x80, ins, 0, 2, Arrays.copyOfRange(in, off, off + n));
            if (ret != 0) {
                return ret;
            }
            off += n;
        } while (off < in.length);
        return 0L;
    }

    private long command(int cla, int ins, int p1, int p2, byte[] body) {
        int n = body == null ? 0 : body.length;
        byte[] apdu = new byte[n == 0 ? 4 : 5 + n];
        apdu[0] = (byte) cla;
        apdu[1] = (byte) ins;
        apdu[2] = (byte) p1;
        apdu[3] = (byte) p2;
        if (n > 0) {
            apdu[4] = (byte) n;
            System.arraycopy(body, 0, apdu, 5, n);
        }
        ByteResult recv = new ByteResult();
        ByteResult state = new ByteResult();
        data = new byte[0];
        sw = 0;
        long ret = reader.sendApdu(apdu, recv, state);
        if (ret != 0) {
            return ret;
        }
        if (state.data == null || state.data.length < 2) {
            return ErrorCode.CARD_STATUS;
        }
        sw = ((state.data[0] & 0xFF) << 8) | (state.data[1] & 0xFF);
        if (recv.data != null) {
            data = recv.data;
        }
        return sw == 0x9000 ? 0L : ErrorCode.CARD_STATUS | sw;
    }
}
