package cn.pelveno.signing;

import android.content.Context;

/**
 * Result of one card step: sign holds the Base64 signature or hash, data the algorithm value or
 * the AbilityInfo/CertInfo that was read, bankNo the bank card number.
 */
public class CommandResult {

    public String sign;

    public Object data;

    public String bankNo;

    public static int getResourceId(Context context, String type, String name) {
        return ResourceHelper.getResId(context, type, name);
    }

    public static int getResId(Context context, String type, String name) {
        return ResourceHelper.getResId(context, type, name);
    }
}
