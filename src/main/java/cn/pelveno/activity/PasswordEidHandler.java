/*
 * Applies numbered results of the Bluetooth password check to the password activity's warning
 * text, progress bar and input state. Code 1 reports an open failure, 2 a locked SIM and 3 a wrong
 * password. Code 4 moves on through jumpVerity, and 5 reports Bluetooth off and finishes.
 */
package cn.pelveno.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class PasswordEidHandler extends Handler {

    private BluePasswordEidActivity activity;

    PasswordEidHandler(BluePasswordEidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                this.activity.tv_warn.setText("打开设备失败，请重新登录");
                break;

            case 2:
                this.activity.tv_warn.setText("您的sim已经锁");
                this.activity.progressBar.setVisibility(View.INVISIBLE);
                break;
            case 3:
                this.activity.progressBar.setVisibility(View.INVISIBLE);

                // msg.obj must be an Integer retry count. With 0 the activity finishes, yet the
                // lines below still run.
                int tryCount = (int) msg.obj;
                if (tryCount == 0) {
                    Toast.makeText(this.activity, "读卡失败，请重新登录", Toast.LENGTH_SHORT).show();
                    this.activity.finish();
                }
                this.activity.tv_warn.setText("密码输入错误，您还有" + tryCount + "次机会");
                this.activity.tv_warn.setTextColor(Color.RED);
                // Clearing the grid and input and setting checkAllowed and flag to true lets the
                // user enter the password again.
                this.activity.grid.clearPassword();
                this.activity.input = "";
                this.activity.checkAllowed = true;
                this.activity.flag = true;
                break;
            case 4:
                this.activity.jumpVerity();
                break;
            case 5:
                Toast.makeText(this.activity, "您的蓝牙没有打开", Toast.LENGTH_SHORT).show();
                this.activity.finish();
                break;

        }
    }
}
