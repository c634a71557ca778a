/*
 * Shows the eID help menu and runs the first step of changing the eID password. Menu rows do one
 * of three things: close the screen, open the authorization list, or open LoadWebActivity with a
 * page label. The change-password row shows a popup that asks for the current password. On
 * confirm, the entry is hashed with SHA-256 and compared with the hash stored in the "info"
 * preferences for the bound channel, NFC or Bluetooth. A match opens EnterPwdActivity with the
 * channel and the plain old password; both popups and the rows send their clicks to onClick.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotec.base.BaseActivity;

import cn.pelveno.card.HexUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EidHelpActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ib_arrows;
    private TextView tv_title;
    private LinearLayout ll_changepwd;
    private LinearLayout ll_accredit;
    private LinearLayout ll_eidintro;
    private LinearLayout eid_guid;
    private LinearLayout ll_problem;
    /**
     * Old-password popup. showPop builds a new one on each call, and the cancel and confirm
     * buttons dismiss whichever one is current.
     */
    private PopupWindow popupWindow;

    /**
     * Channel picked on confirm, "nfc" or "blue". It is passed on to EnterPwdActivity as the
     * "type" extra.
     */
    private String type;
    /**
     * Stored SHA-256 hex of the current password for the picked channel, read from preferences on
     * confirm.
     */
    private String pwd;
    private EditText et_old_pwd;
    /**
     * Dimming overlay. It is shown while either popup is open and hidden by that popup's dismiss
     * listener.
     */
    private View mGray_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eidhelp);
        initView();
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    /**
     * Binds the help rows and sends each row's click to onClick. The popup buttons get their
     * listeners later, when the popups are built.
     */
    private void initView() {
        ib_arrows = findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        ll_changepwd = findViewById(R.id.ll_changepwd);
        ll_accredit = findViewById(R.id.ll_accredit);
        ll_eidintro = findViewById(R.id.ll_eidintro);
        eid_guid = findViewById(R.id.eid_guid);
        ll_problem = findViewById(R.id.ll_problem);
        mGray_layout = findViewById(R.id.gray_layout);
        tv_title.setText("eID助手");
        ib_arrows.setOnClickListener(this);
        ll_changepwd.setOnClickListener(this);
        ll_accredit.setOnClickListener(this);
        ll_eidintro.setOnClickListener(this);
        eid_guid.setOnClickListener(this);
        ll_problem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Popup button ids share this switch with the screen's rows because both popups register
        // this activity as their listener.
        switch (v.getId()) {
            case R.id.ib_arrows:
                finish();
                break;
            case R.id.ll_changepwd:
                showPop();
                break;
            case R.id.ll_accredit:
                Intent mAccredit_intent = new Intent(EidHelpActivity.this, MyAccreditActivity.class);
                startActivity(mAccredit_intent);
                break;
            case R.id.ll_eidintro:
                jumpPage("eID介绍");
                break;
            case R.id.eid_guid:
                jumpPage("eID办理指南");
                break;
            case R.id.ll_problem:
                jumpPage("常见问题解答");
                break;
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
            case R.id.tv_confirm:
                // The popup closes before the check runs, so an empty-entry toast, the error popup
                // or the next screen never sits on top of it. To retry, the user must open it
                // again.
                popupWindow.dismiss();
                String str_old_pwd = et_old_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(str_old_pwd)) {
                    Toast.makeText(EidHelpActivity.this,"原密码为空",Toast.LENGTH_SHORT).show();
                } else {
                    // Whichever of the "blue" and "nfc" entries is empty decides the channel.
                    // Example: "blue" empty and "nfc" set gives type "nfc", and the stored hash is
                    // read from "nfc_pwd".
                    SharedPreferences shared = getSharedPreferences("info",MODE_PRIVATE);
                    String blueAddress = shared.getString("blue", "");
                    String cardBankNum = shared.getString("nfc", "");
                    if ("".equals(blueAddress)) {
                        pwd = shared.getString("nfc_pwd", "");
                        type = "nfc";
                    } else if ("".equals(cardBankNum)) {
                        pwd = shared.getString("blue_pwd", "");
                        type = "blue";
                    }
                    // Only the hash is stored, so the typed password goes through sha256Hex and is
                    // compared as hex text. The plain typed value is what goes to the next screen.
                    if (pwd.equals(HexUtil.sha256Hex(str_old_pwd))) {
                        if ("nfc".equals(type)) {
                            //向新页面传递数据
                            Intent nfc_intent = new Intent(EidHelpActivity.this, EnterPwdActivity.class);
                            nfc_intent.putExtra("type","nfc");
                            nfc_intent.putExtra("old_pwd",str_old_pwd);
                            startActivity(nfc_intent);
                        } else if ("blue".equals(type)) {
                            //向新页面传递数据
                            Intent blue_intent = new Intent(EidHelpActivity.this, EnterPwdActivity.class);
                            blue_intent.putExtra("type","blue");
                            blue_intent.putExtra("old_pwd",str_old_pwd);
                            // Only the Bluetooth path carries the device address, and
                            // EnterPwdActivity reads it only when type is "blue".
                            blue_intent.putExtra("blueaddress",blueAddress);
                            startActivity(blue_intent);
                        }
                    }else {
                        // A wrong old password shows the error popup and does not navigate.
                        showErrorPop();
                    }
                }

                break;
            case R.id.tv_error_confirm:
                // pop is the error popup from showErrorPop, the only place where tv_error_confirm
                // gets this listener.
                pop.dismiss();
                break;
        }
    }
    /*判断页面*/
    private void jumpPage(String name) {
        // Opens LoadWebActivity with the row's label as the "name" extra. The label is the only
        // data passed.
        Intent eid_intro_intent = new Intent(EidHelpActivity.this, LoadWebActivity.class);
        eid_intro_intent.putExtra("name", name);
        startActivity(eid_intro_intent);
    }

    /*原密码弹框*/
    private void showPop() {
        // Builds and shows a centered old-password popup on each call. et_old_pwd then points at
        // the new input field, which the confirm branch reads.
        View view = View.inflate(EidHelpActivity.this, R.layout.fragment_my_pop, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        et_old_pwd = view.findViewById(R.id.et_old_pwd);
        // 设置Timer。
        final Timer timer = new Timer();
        // The keyboard request runs 100 ms later on the timer's thread. By then this method has
        // gone on to show the popup that holds the field.
        timer.schedule(new TimerTask() {
            public void run() {
                open(EidHelpActivity.this, et_old_pwd); // 打开键盘
                // Cancelling after the single run lets the timer's thread end.
                timer.cancel();
            }
        }, 100);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Each setSoftInputMode call replaces the mode, so the mode in effect is the last one,
        // adjust-resize.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // setFocusable(true) above lets the popup's EditText take keyboard input. ll_main only
        // serves as the window anchor for centering.
        popupWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);
        mGray_layout.setVisibility(View.VISIBLE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal path, so the overlay clears whether the popup closes
                // through cancel or confirm.
                mGray_layout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Wrong-password popup, rebuilt on each showErrorPop call.
     */
    private PopupWindow pop;
    /**
     * Builds the centered error popup with the same overlay handling as showPop. Its only button
     * dismisses it through onClick.
     */
    private void showErrorPop() {
        View view = View.inflate(EidHelpActivity.this, R.layout.fragment_my_error_pop, null);
        TextView tv_error_confirm = view.findViewById(R.id.tv_error_confirm);
        tv_error_confirm.setOnClickListener(this);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.showAtLocation((View) findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);
        mGray_layout.setVisibility(View.VISIBLE);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGray_layout.setVisibility(View.GONE);
            }
        });
    }

    //自动弹出键盘
    private void open(Context context, View v) {
        // Asks the input method service to show the keyboard for v. The flag value 0 passes no
        // extra options.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }
}
