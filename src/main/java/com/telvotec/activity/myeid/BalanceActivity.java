/*
 * Shows the wallet balance and opens the recharge, help and detail screens. The balance passed in
 * the Intent is shown first. Every onResume asks EidWallet for the current total; onGetBalance
 * then overwrites the text, or onNoNetWork shows a no-network popup over the root layout. Recharge
 * goes through a centered popup that asks for an amount and dims the window while open; onDismiss
 * restores the window before PayEidWallet is opened.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotec.base.BaseActivity;
import com.telvotec.bean.Balance;
import com.telvotec.engine.EidWallet;
import com.telvotec.inter.OnGetBalanceListener;
import com.telvotec.ui.NoNetWork;

//钱包余额
public class BalanceActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, OnGetBalanceListener {

    private LinearLayout ll_root;
    private LinearLayout ll_arrows;
    private TextView tv_title;
    private LinearLayout ll_touchbalance;
    private TextView tv_balance;
    private TextView tv_pay;
    private TextView tv_withdraw;

    /**
     * Balance text shown after the ¥ sign; it comes first from the Intent and later from the
     * wallet reply.
     */
    private String balance;
    private TextView tv_problem;
    private PopupWindow popupWindow;
    private Window window;
    private EditText et_money;
    private TextView tv_cancel;
    private TextView tv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        Intent intent = getIntent();
        balance = intent.getStringExtra("balance");
        initView();
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not just once, so returning from the recharge screen fetches a
        // fresh total.
        EidWallet eidWallet = new EidWallet(this);
        eidWallet.setOnGetBanceListener(this);
        eidWallet.getBalance();
    }

    @Override
    public void onGetBalance(Balance balance) {
        // Only the total balance from the reply's result is kept.
        this.balance = balance.getResult().getTotalBalance();
        tv_balance.setText("¥ " + this.balance);
    }

    @Override
    public void onNoNetWork() {
        new NoNetWork(this, ll_root).showPop();
    }

    private void initView() {
        ll_root = findViewById(R.id.ll_root);
        ll_arrows = findViewById(R.id.ll_arrows);
        tv_title = findViewById(R.id.tv_title);
        ll_touchbalance = findViewById(R.id.ll_touchbalance);
        tv_balance = findViewById(R.id.tv_balance);
        tv_pay = findViewById(R.id.tv_pay);
        tv_withdraw = findViewById(R.id.tv_withdraw);
        tv_problem = findViewById(R.id.tv_problem);
        tv_balance.setText("¥ " + balance);

        ll_arrows.setOnClickListener(this);
        ll_touchbalance.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_withdraw.setOnClickListener(this);
        tv_problem.setOnClickListener(this);
    }

    /**
     * Handles both the screen's own views and the popup buttons created in showPop; popup ids only
     * arrive here while a popup exists, so popupWindow and et_money are set when they do.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                showPop();
                break;
            case R.id.tv_problem:
                jumpPages("常见问题");
                break;
            //popwindow上的事件
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
            case R.id.tv_confirm:
                // The popup is dismissed before its text is read; the EditText keeps its content
                // after dismissal.
                popupWindow.dismiss();
                String pay_money = et_money.getText().toString().trim();
                // Only an empty or all-whitespace amount is refused; any other text goes to
                // PayEidWallet unchanged as the "money" extra.
                if (TextUtils.isEmpty(pay_money)) {
                    Toast.makeText(this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // 充值
                    Intent intent = new Intent(this, PayEidWallet.class);
                    intent.putExtra("money", pay_money);
                    startActivity(intent);
                }
                break;
            case R.id.ll_arrows:
                finish();
                break;
            case R.id.ll_touchbalance:
                startActivity(new Intent(this, TouchBalanceActivity.class));
                break;
            default:
                break;
        }
    }

    private void jumpPages(String name) {
        Intent intent = new Intent(this, LoadWebActivity.class);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    private void showPop() {
        // A new view and a new PopupWindow are built on every tap, replacing the previous
        // references.
        View view_pop = View.inflate(this, R.layout.pop_pay, null);
        et_money = view_pop.findViewById(R.id.et_money);
        tv_cancel = view_pop.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_confirm = view_pop.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        popupWindow = new PopupWindow(view_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the amount field can take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This second call replaces the mode set just above, so the popup resizes for the
        // keyboard.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(this);
        window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Alpha 0.6 dims the whole activity window behind the popup; onDismiss sets it back to 1.
        layoutParams.alpha = 0.6f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(layoutParams);
    }

    @Override
    public void onDismiss() {
        // window is assigned in showPop, which always runs before a dismissal can occur.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1;
        window.setAttributes(lp);
    }
}
