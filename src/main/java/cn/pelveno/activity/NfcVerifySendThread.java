/*
 * Worker thread that delivers an NFC verification result to the activity's reflected handler. It
 * maps the JSON text, the activity and its extra under "result", "activity" and "extra", then
 * sends the map as msg.obj with the chosen what code: 0 for HMAC, 1 for PKI.
 */
package cn.pelveno.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class NfcVerifySendThread extends Thread{

    private final int what;

    private NfcVerifyEidActivity activity;
    private final JSONObject object;

    NfcVerifySendThread(NfcVerifyEidActivity activity, JSONObject object, int what) {
        this.activity = activity;
        this.object = object;
        this.what = what;
    }

    @Override
    public final void run() {
        super.run();

        Map<String, Object> result = new HashMap<>();
        result.put("result", this.object.toString());
        result.put("activity", this.activity);
        result.put("extra", this.activity.extra);

        Message message = Message.obtain();
        message.what = this.what;
        message.obj = result;
        this.activity.handler.sendMessage(message);
    }
}
