package cn.pelveno.signing;

import cn.eid.api.DeviceReader;
import cn.eid.defines.CertInfo;
import cn.eid.defines.ErrorCode;
import cn.pelveno.card.CardSession;

/**
 * Reads the card's certificate info; result.data receives the CertInfo.
 */
public class CertReader extends DeviceOperation {

    public CertReader(DeviceReader reader) {
        super(reader);
    }

    /**
     * A failed read closes the reader and throws CardSession with the device's error description.
     */
    public final CommandResult read() throws CardSession {
        CommandResult result = new CommandResult();
        openReader(reader);
        CertInfo certInfo = new CertInfo();
        long ret;
        try {
            ret = reader.getCert(certInfo);
        } catch (Exception e) {
            e.printStackTrace();
            closeReader(reader);
            throw new CardSession("获取卡信息失败，请重试");
        }
        if (0 != ret) {
            logFailure("getCert", ret);
            closeReader(reader);
            throw new CardSession(ErrorCode.getErrorDescription(ret));
        }
        logSuccess("getCert");
        result.data = certInfo;
        closeReader(reader);
        return result;
    }
}
