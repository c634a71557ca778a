/* Stand-in for the eID SDK's NFC reader (cn.eid), which no registry serves. It connects and closes
 * the IsoDep it is given; the card behind every tag is the stand-in card (cn.eid.standin.StandInCard),
 * which answers the APDUs (Robolectric's IsoDep only replays canned answers). */
package cn.eid.reader.impl;

import android.nfc.tech.IsoDep;

import cn.eid.defines.ByteResult;
import cn.eid.defines.ErrorCode;
import cn.eid.reader.CardReader;
import cn.eid.standin.StandInCard;

import java.io.IOException;
import java.util.Arrays;

public class NFCReader extends CardReader {

    private final IsoDep isoDep;

    public NFCReader(IsoDep isoDep) {
        super(isoDep);
        this.isoDep = isoDep;
    }

    @Override
    public long openDevice() {
        try {
            if (!isoDep.isConnected()) {
                isoDep.connect();
            }
            return 0L;
        } catch (IOException e) {
            return ErrorCode.READER | 2L;
        }
    }

    @Override
    public long closeDevice() {
        try {
            isoDep.close();
        } catch (IOException e) {
            return ErrorCode.READER | 6L;
        }
        return 0L;
    }

    @Override
    public long getDeviceState() {
        return isoDep.isConnected() ? 0L : ErrorCode.READER | 3L;
    }

    @Override
    public byte[] getCardATS() {
        return new byte[] { (byte) 0x86, 0x60, 0x22, 0x22, 0x27, (byte) 0x80, 0x01 };
    }

    @Override
    public byte[] getSelectResponse() {
        return new byte[0];
    }

    @Override
    public long sendApdu(byte[] cmd, ByteResult recvData, ByteResult state) {
        if (!isoDep.isConnected()) {
            return ErrorCode.READER | 2L;
        }
        byte[] r = StandInCard.transmit(cmd);
        recvData.data = Arrays.copyOf(r, r.length - 2);
        state.data = Arrays.copyOfRange(r, r.length - 2, r.length);
        return 0L;
    }

    @Override
    public long reset() {
        return 0L;
    }

    @Override
    public long lock() {
        return 0L;
    }

    @Override
    public long unlock() {
        return 0L;
    }
}
