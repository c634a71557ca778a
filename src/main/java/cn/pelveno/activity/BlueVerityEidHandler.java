/*
 * Turns numbered result messages from Bluetooth eID verification into feedback on the verification
 * activity. Codes 1, 2, 4 and 10 pass a message to showCancelPkiProgress: no eID, unreadable eID,
 * wrong password and locked card. Code 9 toasts that Bluetooth is off and finishes the activity,
 * and any other code is ignored.
 */
package cn.pelveno.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class BlueVerityEidHandler extends Handler {

    private BlueVerityEidActivity activity;

    BlueVerityEidHandler(BlueVerityEidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                this.activity.showCancelPkiProgress("您的SIM卡中没有eID信息!");
                break;
            case 2:
                this.activity.showCancelPkiProgress("读取不到您SIM卡中的eID信息，请关闭并重新打开蓝牙");
                break;
            case 4:
                // msg.obj must hold an Integer with the remaining attempts; 2 gives the text
                // saying 2 chances remain.
                int tryCount = (int) msg.obj;
                this.activity.showCancelPkiProgress("密码输入错误,您还有" + tryCount + "次机会");
                break;
            case 9:
                Toast.makeText(this.activity, "您的蓝牙没有打开", Toast.LENGTH_SHORT).show();
                this.activity.finish();
                break;
            case 10:
                this.activity.showCancelPkiProgress("您的卡已锁定");
                break;
            default:
                break;
        }
    }
}
