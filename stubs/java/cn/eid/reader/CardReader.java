/* Stand-in for the eID SDK (cn.eid), which no registry serves: the transport a DeviceReader drives.
 * Subclasses open/close their device and carry APDUs; results are 0 or an error code. */
package cn.eid.reader;

import cn.eid.defines.ByteResult;

public abstract class CardReader {

    /** @param baseReader the device object the subclass drives */
    public CardReader(Object baseReader) {
    }

    public abstract long openDevice();

    public abstract long closeDevice();

    public abstract long getDeviceState();

    public abstract byte[] getCardATS();

    public abstract byte[] getSelectResponse();

    /** Sends one APDU; recvData gets the reply data, state the two status bytes. */
    public abstract long sendApdu(byte[] cmd, ByteResult recvData, ByteResult state);

    public abstract long reset();

    public abstract long lock();

    public abstract long unlock();
}
