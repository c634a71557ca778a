/*
 * Login screen with four tappable entries, all handed to a presenter that calls back into this
 * view. The e-ID and QR entries come back as checkNetEidLogin and checkNetQrLogin. Each checks
 * connectivity before opening the card-reading or QR screen. The creation time taken in onCreate
 * is reused for every e-ID tap record. Cookies are cleared every time the screen returns to the
 * foreground.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelveno.activity.BlueFindEidActivity;

import com.telvotec.contract.LoginContract;
import com.telvotec.engine.ButtonRecord;
import com.telvotec.myeid.MyApplication;
import com.telvotec.presenter.LoginPresenterImpl;
import com.telvotec.ui.NoNetWork;
import com.telvotec.utils.DateUtils;
import com.telvotec.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class LoginActivity extends Activity implements View.OnClickListener, LoginContract.View {
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.ll_dependable)
    LinearLayout mLlDependable;
    @BindView(R.id.ll_ezlogin)
    LinearLayout mLlEzlogin;
    @BindView(R.id.ll_intro)
    LinearLayout mLlIntro;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    private LoginContract.Presenter mPresenter;
    /**
     * Set to this activity in onCreate, so it holds the most recently created login screen for
     * other code to reach.
     */
    public static Activity instance;
    private static final String TAG = "LoginActivity";
    /**
     * Taken once per screen creation, so every e-ID tap recorded from this screen carries the same
     * timestamp.
     */
    private String mCreateTime;
    private ButtonRecord mButtonRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        mCreateTime = DateUtils.getCurrentTime();
        mButtonRecord = new ButtonRecord();
        mButtonRecord.getAddress();
        instance = this;
        // The presenter is built last, after binding and recorder setup, so the view is complete
        // before it can call back.
        mPresenter = new LoginPresenterImpl(this);
    }

    @OnClick({R.id.tv_login, R.id.ll_dependable, R.id.ll_intro, R.id.ll_ezlogin})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login://e证登录
                mPresenter.eidLogin();
                // The tap is recorded after the presenter call, with the screen's creation time
                // and the fixed code "5".
                mButtonRecord.record(this, mCreateTime, "5");
                break;
            case R.id.ll_dependable://登录可信
                mPresenter.loadWeb("登录可信");
                break;
            case R.id.ll_intro://登录介绍
                mPresenter.loadWeb("登录介绍");
                break;
            case R.id.ll_ezlogin://二维码登录
                mPresenter.qrLogin();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a web page opened from this screen never reuses session or
        // persistent cookies left by an earlier visit.
        CookieManager cookie = CookieManager.getInstance();
        cookie.removeSessionCookie();
        cookie.removeAllCookie();
    }

    @Override
    public void checkNetEidLogin() {
        // When offline, checkNet has already shown the no-network message and nothing is started.
        if (checkNet()){
            readPki();
        }
    }

    @Override
    public void checkNetQrLogin() {
        if (checkNet()){
            jumpShowQr();
        }
    }

    @Override
    public void showWeb(String name) {
        Intent intent = new Intent(this, LoadWebActivity.class);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    private void readPki() {
        Log.i(TAG, "readPki: ");
        // A fresh random id per attempt is sent both as EXTRA and inside the signed data, so the
        // two can be matched.
        String bsi = UUID.randomUUID().toString();
        Intent intentstart = new Intent(this, BlueFindEidActivity.class);
        intentstart.putExtra("MODE", "Mode_Blue_Nfc");
        intentstart.putExtra("SERVICE_ID", "PKI");
        // The handler is named by its fully qualified class name as a plain string.
        intentstart.putExtra("HANDLER", "com.telvotec.engine.ReadLoginHandler"); //自定义处理类，用于拓展SDK的功能
        intentstart.putExtra("EXTRA", bsi); //自定义内容
        Date date = new Date();
        // The pattern gives 14 digits with no separators: year, month, day, 24-hour hour, minute
        // and second, in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String bizTime = sdf.format(date);
        // The result is "<14-digit time>:<uuid>:" followed by the fixed trailing digits.
        String dataToSign = bizTime + ":" + bsi + ":888888";
        intentstart.putExtra("DATA_TO_SIGN", dataToSign); //PKI初始化需要用到的数据
        startActivity(intentstart);
    }

    private void jumpShowQr() {
        Intent intent = new Intent(this, ShowQrActivity.class);
        startActivity(intent);
    }

    //判断网络链接
    private Boolean checkNet(){
        // Returns true when connected. Otherwise it shows a message through the application
        // context and returns false, so callers simply skip their action.
        Boolean hasNet;
        Boolean isConnected = NetworkUtils.isConnected();
        if (isConnected){
            hasNet = true;
        }else {
            hasNet = false;
            NoNetWork.showNoNet(MyApplication.mContext, "网络无连接");
        }
        return hasNet;
    }
}
