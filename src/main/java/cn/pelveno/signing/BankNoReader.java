package cn.pelveno.signing;

import cn.eid.api.DeviceReader;
import cn.eid.defines.ByteResult;

/**
 * Reads the bank card number kept on the card; result.bankNo stays null when it cannot be read.
 */
public class BankNoReader extends DeviceOperation {

    public BankNoReader(DeviceReader reader) {
        super(reader);
    }

    public final CommandResult read() {
        CommandResult result = new CommandResult();
        openReader(reader);
        ByteResult bankNo = new ByteResult();
        try {
            long ret = reader.getBankCardNo(bankNo);
            if (0 != ret) {
                logFailure("getBankCardNo", ret);
            } else {
                logSuccess("getBankCardNo");
                result.bankNo = new String(bankNo.data, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeReader(reader);
        return result;
    }
}
