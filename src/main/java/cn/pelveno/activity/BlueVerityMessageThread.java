/*
 * Worker thread that delivers a Bluetooth verification result to the activity's handler. It maps
 * the JSON text, the activity and its mExtra under "result", "activity" and "extra", then sends
 * the map as msg.obj with the given what code. The message is queued on the handler's own looper.
 */
package cn.pelveno.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class BlueVerityMessageThread extends Thread {

    private final int what;

    private BlueVerityEidActivity activity;
    private final JSONObject object;

    BlueVerityMessageThread(BlueVerityEidActivity activity, JSONObject object, int what) {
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
        result.put("extra", this.activity.mExtra);

        Message message = Message.obtain();
        message.what = this.what;
        message.obj = result;
        this.activity.handler.sendMessage(message);
    }
}
