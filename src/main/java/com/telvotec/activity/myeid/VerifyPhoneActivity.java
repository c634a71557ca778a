/*
 * Screen for entering the verification code that is submitted to bindBankCard. onCreate builds the
 * presenter, asks it to send a code and starts a two-minute countdown on the get-code button; once
 * the label shows the finished text, a tap restarts the timer and sends again. getBankInfo gathers
 * the card and phone extras of the starting Intent plus the stored app_eid_code and idhash. submit
 * sends the six-character code with those stored values. The VerifyPhoneContract.View methods
 * report results. Every click, including those inside the three popups, goes through onClick, and
 * each popup dims the window until dismissed.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotec.contract.VerifyPhoneContract;
import com.telvotec.presenter.VerifyPhonePresenterImpl;
import com.telvotec.ui.NoNetWork;
import com.telvotec.utils.SPUtils;

import java.util.HashMap;

/**
 * 验证手机号
 */
public class VerifyPhoneActivity extends Activity implements View.OnClickListener, VerifyPhoneContract.View {

    private LinearLayout ll_root;
    private LinearLayout ll_arrows;
    private TextView tv_title;
    private EditText et_authcode;
    private TextView tv_getauthcode;
    private TextView tv_next;
    private TextView tv_tip;
    private TextView tv_dontgetcode;
    /**
     * Each popup field is set only when its popup is shown, so the onClick cases that dismiss them
     * run only after the matching show method.
     */
    private PopupWindow popupWindow;
    private PopupWindow popFailure;
    private PopupWindow popDontGetCode;
    /**
     * Replaced by each countDownTime call; onDestroy and a successful verify cancel whichever
     * timer is current.
     */
    private CountDownTimer mCountDownTimer;

    private VerifyPhoneContract.Presenter mPresenter;
    /**
     * Shared with the dismiss listeners, which restore full opacity through it.
     */
    private Window window;
    /**
     * The cast requires tv_next's layout background to be a GradientDrawable; the text watcher
     * changes its colour in place.
     */
    private GradientDrawable myGrad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyphone);
        mPresenter = new VerifyPhonePresenterImpl(this);
        //初始化验证码
        mPresenter.initVerificationCode();
        // Views are looked up here, before countDownTime starts ticking, because each tick writes
        // to tv_getauthcode.
        initView();
        //开始倒计时
        countDownTime();
    }

    private void initView() {
        ll_root = findViewById(R.id.ll_root);
        ll_arrows = findViewById(R.id.ll_arrows);
        tv_title = findViewById(R.id.tv_title);
        et_authcode = findViewById(R.id.et_authcode);
        tv_getauthcode = findViewById(R.id.tv_getauthcode);
        tv_next = findViewById(R.id.tv_next);
        tv_tip = findViewById(R.id.tv_tip);
        tv_dontgetcode = findViewById(R.id.tv_dontgetcode);

        //拼接提示语
        tv_tip.setText(getString(R.string.verifycode, getIntent().getStringExtra("mobilePhone")));

        ll_arrows.setOnClickListener(this);
        tv_title.setText("验证手机号");
        tv_next.setOnClickListener(this);
        tv_getauthcode.setOnClickListener(this);
        //通过color获得控件背景颜色
        myGrad = (GradientDrawable) tv_next.getBackground();
        myGrad.setColor(Color.parseColor("#2ffd91"));
        tv_dontgetcode.setOnClickListener(this);
        //更改控件颜色监听
        et_authcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length counts the raw text, so exactly six characters, spaces included, pick the
                // second colour; five or seven fall back to the first.
                if (s.toString().length() == 6) {
                    myGrad.setColor(Color.parseColor("#ff0000"));
                } else {
                    myGrad.setColor(Color.parseColor("#2ffd91"));
                }
            }
        });
    }

    /**
     * 倒计时两分钟
     */
    private void countDownTime() {
        // 120000 ms with a 1000 ms interval: a tick at 65000 ms left shows 65 on the button.
        mCountDownTimer = new CountDownTimer(120000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("测试", "onTick: " + millisUntilFinished / 1000);
                tv_getauthcode.setText("获取验证码\n(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                Log.i("测试", "onFinish");
                // This exact text is what onClick compares against before allowing a resend.
                tv_getauthcode.setText("重新获取");
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the views after destruction.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                submit();
                break;
            case R.id.tv_getauthcode:
                // While counting down the label differs from the finished text, so taps are
                // ignored until the timer ends.
                if (TextUtils.equals("重新获取", tv_getauthcode.getText().toString())) {
                    //开始倒计时
                    countDownTime();
                    //发送验证码
                    mPresenter.initVerificationCode();
                }
                break;
            case R.id.tv_dontgetcode:
                showDontGetCodePop();
                break;
            // This and the next two cases are buttons inside the popups, wired to this same
            // listener when each popup is shown.
            case R.id.tv_sure:
                popFailure.dismiss();
                break;
            case R.id.iv_close:
                //关闭图标
                popDontGetCode.dismiss();
                break;
            case R.id.ll_verifysuccess:
                popupWindow.dismiss();
                break;
            case R.id.ll_arrows:
                finish();
                break;
        }
    }

    private void submit() {
        // validate
        String authcode = et_authcode.getText().toString().trim();
        if (TextUtils.isEmpty(authcode)) {
            Toast.makeText(this, "填写验证码", Toast.LENGTH_SHORT).show();
        } else if (authcode.length() != 6) {
            Toast.makeText(this, "输入的验证码不正确", Toast.LENGTH_SHORT).show();
        } else {
            //获取app_eid_code
            String app_eid_code = (String) SPUtils.get(VerifyPhoneActivity.this, "app_eid_code", "");
            //获取idhash
            String idhash = (String) SPUtils.get(VerifyPhoneActivity.this, "idhash", "");
            // Built fresh for each submit from the stored appeidcode and idhash plus the entered
            // code.
            HashMap<String, Object> map = new HashMap<>();
            map.put("appeidcode", app_eid_code);
            map.put("idhash", idhash);
            map.put("verificationCode", authcode);
            mPresenter.bindBankCard(map);
        }
    }

    /**
     * Reads the Intent on each call, so an extra missing from the launching Intent goes into the
     * map as null.
     */
    @Override
    public HashMap<String, Object> getBankInfo() {
        //获取银行卡信息和手机号
        Intent intent = getIntent();
        String bankId = intent.getStringExtra("bankId");
        String bankcardNo = intent.getStringExtra("bankcardNo");
        String cardType = intent.getStringExtra("cardType");
        String mobilePhone = intent.getStringExtra("mobilePhone");
        //获取app_eid_code
        String app_eid_code = (String) SPUtils.get(this, "app_eid_code", "");
        //获取idhash
        String idhash = (String) SPUtils.get(this, "idhash", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("appeidcode", app_eid_code);
        map.put("idhash", idhash);
        map.put("bankId", bankId);
        map.put("bankcardNo", bankcardNo);
        map.put("cardType", cardType);
        map.put("mobilePhone", mobilePhone);
        return map;
    }

    @Override
    public void noNetWork() {
        //无网络弹窗
        new NoNetWork(this,findViewById(R.id.ll_root)).showPop();
    }

    /**
     * Nothing is shown when a code is sent.
     */
    @Override
    public void sendCodeSuccess() {

    }

    @Override
    public void sendCodeDefeat(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 验证成功显示弹窗
     */
    @Override
    public void showVerifySuccessPop() {
        // Stopping the countdown before onFinish leaves the last seconds on the button, so the
        // resend check in onClick no longer passes.
        mCountDownTimer.cancel();
        View contentView = View.inflate(this, R.layout.pop_verifysuccess, null);
        LinearLayout ll_verifysuccess = contentView.findViewById(R.id.ll_verifysuccess);
        //点击弹窗使其消失
        ll_verifysuccess.setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets the focusable popup close on outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        //设置弹窗外的背景透明度
        window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the activity window's own alpha to 0.6 while the popup is open.
        lp.alpha = 0.6f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
        //在dismiss中恢复透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes: tapping it, an outside touch or
                // back.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }
        });
    }

    /**
     * 绑定失败后显示弹窗
     */
    @Override
    public void showVerifyFailurePop() {
        // Built anew on each failure report, with tv_sure dismissing it through onClick.
        View contentView = View.inflate(this, R.layout.pop_verifyfailure, null);
        TextView tv_sure = contentView.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        popFailure = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popFailure.setFocusable(true);
        popFailure.setOutsideTouchable(true);
        popFailure.setBackgroundDrawable(new BitmapDrawable());
        popFailure.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        //设置弹窗外的背景透明度
        window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.6f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
        //在dismiss中恢复透明度
        popFailure.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }
        });
    }

    private void showDontGetCodePop() {
        // Opened from tv_dontgetcode; iv_close or an outside touch closes it.
        View contentView = View.inflate(this, R.layout.pop_dontgetcode, null);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        popDontGetCode = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popDontGetCode.setFocusable(true);
        popDontGetCode.setOutsideTouchable(true);
        popDontGetCode.setBackgroundDrawable(new BitmapDrawable());
        popDontGetCode.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        //设置弹窗外的背景透明度
        window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims further than the other two popups, down to 0.3.
        lp.alpha = 0.3f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
        //在dismiss中恢复透明度
        popDontGetCode.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }
        });
    }
}
