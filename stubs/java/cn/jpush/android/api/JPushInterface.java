/* Stand-in for the JPush push SDK, which no registry serves: a plain stand-in that delivers no
 * messages. It gives a registration id, made once per install and kept in its own preferences. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    /** Broadcast action of a custom message, with EXTRA_MESSAGE and EXTRA_EXTRA (JSON). */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean sConnected;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        getRegistrationID(context);
        sConnected = true;
    }

    /** Connected once init has run. */
    public static boolean getConnectionState(Context context) {
        return sConnected;
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).commit();
        }
        return id;
    }
}
