/*
 * Hosts the QR-code authorization flow, swapping fragments in a single frame as its state changes.
 * Two channels drive it: EventBus messages, handled only between onStart and onStop, and local
 * broadcasts of push messages, received from onCreate until onDestroy. A push message's extras
 * JSON carries a state. That state either selects the scanned, cancelled or timed-out screen, or,
 * on acceptance, stores the returned login values and hands off to ExchangeIdhash. REBUILD and
 * IKNOW messages return the screen to a fresh QR fragment.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvotec.bean.EventMessage.CancelAccreditMessage;
import com.telvotec.bean.EventMessage.ScreenMessage;
import com.telvotec.bean.EventMessage.TimeOutAccreditMessage;
import com.telvotec.bean.QrLogin;
import com.telvotec.engine.ExchangeIdhash;
import com.telvotec.fragment.AccreditShowQrFragment;
import com.telvotec.fragment.CancelAccreditFragment;
import com.telvotec.fragment.ScanQrSuccessFragment;
import com.telvotec.fragment.ScreenCaptureFragment;
import com.telvotec.fragment.TimeoutAccreditFragment;
import com.telvotec.utils.SPUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowQrActivity extends Activity {

    @BindView(R.id.ib_arrows)
    LinearLayout mIbArrows;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.framelayout)
    FrameLayout mFramelayout;
    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;
    FragmentManager fm;
    private static final String TAG = "ShowQrActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showqr);
        ButterKnife.bind(this);
        // The QR fragment is shown first. The receiver is registered right after, so push messages
        // can replace that fragment.
        initFragment(new AccreditShowQrFragment());
        registerMessageReceiver();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveScreenMsg(ScreenMessage screenMessage) {
        String message = screenMessage.getMessage();
        Log.i(TAG,"event接收到的消息: "+message);
        // SCREEN shows the screen-capture fragment and IKNOW returns to the QR fragment; any other
        // text is ignored.
        switch (message){
            case "SCREEN":
                initFragment(new ScreenCaptureFragment());
                break;
            case "IKNOW":
                initFragment(new AccreditShowQrFragment());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCancelAccredit(CancelAccreditMessage cancelAccreditMessage) {
        // Only REBUILD is handled here; it replaces whatever is in the frame with a new QR
        // fragment.
        switch (cancelAccreditMessage.getMessage()){
            case "REBUILD":
                initFragment(new AccreditShowQrFragment());
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTimeoutAccredit(TimeOutAccreditMessage timeOutAccreditMessage) {
        switch (timeOutAccreditMessage.getMessage()){
            case "REBUILD":
                initFragment(new AccreditShowQrFragment());
                break;
        }
    }

    @OnClick(R.id.ib_arrows)
    public void onClick() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so EventBus messages are not delivered
        // while the activity is stopped. Push broadcasts are still received during that time.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static flag that is true only between onResume and onPause, so it can be read without a
     * reference to the activity.
     */
    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.eid.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private static final int MSG_SET_ALIAS = 1001;

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }
    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the message-received action is acted on. The message text is just logged, and
            // the extras string carries the state that pushMessage reads.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                Log.i(TAG,"message-"+message);
                pushMessage(extras);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate. Unregistering here stops the broadcast
        // manager from holding this destroyed activity through its receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private MessageReceiver mMessageReceiver;
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // 只收本应用 MyPushReceiver 转发的消息
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * 页面初始化
     */
    private void initFragment(Fragment fragment) {
        fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.framelayout, fragment);
        // commitAllowingStateLoss lets the swap happen even after the activity's state has been
        // saved, for example when a broadcast arrives while the activity is stopped. A plain
        // commit would throw in that case. The trade-off is that the change may be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    private void pushMessage(String extras) {
        try {
            // Invalid JSON or a missing state key throws JSONException, which is caught and
            // printed, leaving the current fragment in place. States not listed below are ignored.
            JSONObject jsonObject = new JSONObject(extras);
            String state = jsonObject.getString("state");
            switch (state) {
                case "SCAN":
                    //扫码成功
                    initFragment(new ScanQrSuccessFragment());
                    break;
                case "ACCEPT":
                    //确认成功
                    QrLogin qrLogin = new Gson().fromJson(extras, QrLogin.class);
                    // The credentials and login_type are written before loginAfter is called, so
                    // anything it reads from SPUtils sees the new values.
                    SPUtils.put(ShowQrActivity.this, "app_eid_code", qrLogin.getAppeidcode());
                    SPUtils.put(ShowQrActivity.this, "idhash", qrLogin.getIdhash());
                    SPUtils.put(ShowQrActivity.this, "passKey", qrLogin.getPassKey());
                    SPUtils.put(ShowQrActivity.this, "login_type","qr_login");
                    SPUtils.put(ShowQrActivity.this, "token",qrLogin.getToken());
                    new ExchangeIdhash(ShowQrActivity.this).loginAfter();
                    break;
                case "CANCEL":
                    //取消
                    initFragment(new CancelAccreditFragment());
                    break;
                case "TIMEOUT":
                    //超时
                    initFragment(new TimeoutAccreditFragment());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
