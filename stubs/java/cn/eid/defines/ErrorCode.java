/* Stand-in for the eID SDK (cn.eid), which no registry serves: error codes and their texts.
 * A card status word other than 9000 comes back as CARD_STATUS | SW (so a wrong PIN with x tries
 * left is CARD_STATUS | 0x63Cx); reader errors carry the readers' 0xE0150000 prefix. The texts end
 * the way the callers read them: a wrong PIN with the tries left, a locked card with "定", every
 * other failure with "请重试". */
package cn.eid.defines;

public final class ErrorCode {
    public static final long SUCCESS = 0L;
    public static final long CARD_STATUS = 0xE0010000L;
    public static final long READER = 0xE0150000L;

    private ErrorCode() {
    }

    public static String getErrorDescription(long ret) {
        if (ret == SUCCESS) {
            return "成功";
        }
        if ((ret & 0xFFFFFFF0L) == (CARD_STATUS | 0x63C0)) {
            return "PIN码错误，剩余次数" + (ret & 0xF);
        }
        if (ret == (CARD_STATUS | 0x6983)) {
            return "卡片已锁定";
        }
        if (ret == (CARD_STATUS | 0x6982)) {
            return "未校验PIN码，请重试";
        }
        if (ret == (CARD_STATUS | 0x6A82)) {
            return "不是eID卡，请重试";
        }
        if ((ret & 0xFFFF0000L) == READER) {
            return "读卡失败，请重试";
        }
        return "卡片操作失败，请重试";
    }
}
