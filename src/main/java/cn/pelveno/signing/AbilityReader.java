package cn.pelveno.signing;

import cn.eid.api.DeviceReader;
import cn.eid.defines.AbilityInfo;
import cn.eid.defines.ErrorCode;
import cn.pelveno.card.CardSession;

/**
 * Reads the card's ability info; result.data receives the AbilityInfo.
 */
public class AbilityReader extends DeviceOperation {

    public AbilityReader(DeviceReader reader) {
        super(reader);
    }

    /**
     * A failed read closes the reader and throws CardSession with the device's error description.
     */
    public final CommandResult read() throws CardSession {
        CommandResult result = new CommandResult();
        openReader(reader);
        AbilityInfo abilityInfo = new AbilityInfo();
        long ret;
        try {
            ret = reader.getAbilityInfo(abilityInfo);
        } catch (Exception e) {
            e.printStackTrace();
            closeReader(reader);
            throw new CardSession("获取卡信息失败，请重试");
        }
        if (0 != ret) {
            logFailure("getAbilityInfo", ret);
            closeReader(reader);
            throw new CardSession(ErrorCode.getErrorDescription(ret));
        }
        logSuccess("getAbilityInfo");
        result.data = abilityInfo;
        closeReader(reader);
        return result;
    }
}
