/*
 * Base for card-reader operations: holds the DeviceReader that subclasses drive and a shared
 * StringBuffer log that the log helpers append to. openReader reports open errors only as stack
 * traces. closeReader writes the close status into the log.
 */
package cn.pelveno.signing;

import cn.eid.api.DeviceReader;
import cn.eid.defines.ErrorCode;

public abstract class DeviceOperation {
    static {
        DeviceOperation.class.getName();
    }

    protected DeviceReader reader = null;

    public StringBuffer log = new StringBuffer();

    public DeviceOperation() {
        log.delete(0, log.length());
    }

    public DeviceOperation(DeviceReader reader) {
        this();
        this.reader = reader;

    }

    protected static void openReader(DeviceReader reader) {
        try {
            reader.openDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void closeReader(DeviceReader reader) {
        long rv = 0;
        try {
            rv = reader.closeDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (0 != rv) {
            logError("closeDevice失败", rv);
        } else {
            logLine("closeDevice成功");
        }
    }


    public final void logLine(String s) {
        log.append("\n" + s + "\n");
    }

    public final void logError(String s, long ret) {
        // Long.toHexString prints the code unsigned and without a 0x prefix, so 255 is shown as ff
        // and -1 as ffffffffffffffff.
        log.append("\n" + s + "->" + ErrorCode.getErrorDescription(ret) + "（" + Long.toHexString(ret) + "）\n");
    }

    public final void logSuccess(String s) {
        log.append("\n" + s + " 成功\n");
    }

    public final void logFailure(String s, long ret) {
        log.append("\n" + s + " 失败->" + ErrorCode.getErrorDescription(ret) + "（" + Long.toHexString(ret) + "）\n");
    }
}
