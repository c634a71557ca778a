/*
 * Shows a wallet screen: a balance figure with a show/hide toggle and a six-cell grid of entries,
 * all gated on the "authstate" string passed in the launching intent. While authenticated,
 * onResume asks a new EidWallet for the balance and onGetBalance stores it and draws it according
 * to balanceShown. Tapping a grid entry while "unauthorized" opens NoAuthPop, whose onGoAuth
 * callback starts RealNameAuthActivity for result. onActivityResult switches authstate to
 * "authenticated" and stores name and idcard, whether the success comes from that check or from
 * PayManageActivity. The shared fields authstate, balance and balanceShown decide what every
 * handler shows.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;
import com.telvotec.bean.Balance;
import com.telvotec.engine.EidWallet;
import com.telvotec.engine.WalletAdapter;
import com.telvotec.inter.OnGetBalanceListener;
import com.telvotec.inter.OnGoAuthListener;
import com.telvotec.ui.NoAuthPop;
import com.telvotec.ui.NoNetWork;
import com.telvotec.utils.SPUtilsPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WalletActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnGetBalanceListener, OnGoAuthListener {


    private LinearLayout ll_arrows;
    private TextView tv_title;
    private LinearLayout ll_setting;
    private TextView tv_money;
    private ImageView iv_eyes;
    private LinearLayout ll_eyes;
    private GridView gridview;
    /**
     * Backs the grid. Each map holds "image" (a drawable id) and "name". onItemClick looks the
     * name up by position, so the order here is the order on screen.
     */
    private ArrayList<Map<String, Object>> list;
    /**
     * Null until the first onGetBalance call. The click handlers check for null before reading it.
     */
    private Balance balance;
    private Boolean balanceShown;
    private String name;
    private String idcard;
    private LinearLayout ll_root;

    /**
     * Only "authenticated" and "unauthorized" are acted on. Any other value falls into branches
     * that do nothing.
     */
    private String authstate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initView();
        ll_root = findViewById(R.id.ll_root);
        Intent intent = getIntent();
        authstate = intent.getStringExtra("authstate");
        switch (authstate){
            case "authenticated" :
                // name and idcard are read only when authenticated. Otherwise they stay null until
                // a real-name check succeeds and onActivityResult sets them.
                name = intent.getStringExtra("name");
                idcard = intent.getStringExtra("idcard");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the stored "wxpay_type" value each time the screen comes back to the foreground.
        SPUtilsPay.put(WalletActivity.this, "wxpay_type", "");
        switch (authstate){
            case "authenticated":
                // A fresh request runs on every resume. Android calls onActivityResult before
                // onResume, so a successful real-name check fetches the balance as soon as the
                // screen returns.
                EidWallet eidWallet = new EidWallet(this);
                eidWallet.setOnGetBanceListener(this);
                eidWallet.getBalance();
                break;
            case "unauthorized":
                break;
            default:
                break;
        }

    }

    /**
     * Reapplies the current visibility each time a balance arrives. Hidden shows "****"; visible
     * shows the total from the result.
     */
    @Override
    public void onGetBalance(Balance balance) {
        this.balance = balance;
        if (!balanceShown) {
            iv_eyes.setImageResource(R.drawable.eyes_close);
            tv_money.setText("****");
        } else {
            iv_eyes.setImageResource(R.drawable.eyes_open);
            switch (authstate) {
                case "authenticated":
                    tv_money.setText(balance.getResult().getTotalBalance());
                    break;
                case "unauthorized":
                    tv_money.setText("0.00");
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onNoNetWork() {
        // The no-network popup is anchored on the root layout.
        new NoNetWork(this, ll_root).showPop();
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    private void initView() {
        ll_arrows = findViewById(R.id.ll_arrows);
        tv_title = findViewById(R.id.tv_title);
        ll_setting = findViewById(R.id.ll_setting);
        tv_money = findViewById(R.id.tv_money);
        iv_eyes = findViewById(R.id.iv_eyes);
        gridview = findViewById(R.id.gridview);
        ll_eyes = findViewById(R.id.ll_eyes);
        tv_money.setText("****");
        ll_arrows.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        // balanceShown true means the amount is visible. It starts false to match the "****" set above.
        balanceShown = false;
        ll_eyes.setOnClickListener(this);
        initData();

    }

    private void initData() {
        //1 首先需要一个数据源
        list = new ArrayList<Map<String, Object>>();
        // Parallel to the name array by index. The last two zero ids pair with empty names to fill
        // six cells. The loop runs over name.length, so this array must be at least as long.
        int[] image = {R.drawable.wallet_item1, R.drawable.wallet_item2, R.drawable.wallet_item3,
                R.drawable.wallet_item4, 0, 0};
        String[] name = {"余额", "银行卡", "理财", "扫码支付", "", ""};
        for (int i = 0; i < name.length; i++) {
            //2创建一个Map集合存放数据
            HashMap<String, Object> map = new HashMap<String, Object>();
            //3将每个数据对象放入集合中
            map.put("image", image[i]);
            map.put("name", name[i]);
            //4将存放了一条数据的map集合，放入到list集合的数据源中
            list.add(map);
        }
        gridview.setAdapter(new WalletAdapter(this, list));
        gridview.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_arrows:
                finish();
                break;
            case R.id.ll_setting:
                // Forwards the current auth state and identity. Request 40 comes back through
                // onActivityResult, where result 50 with a success "authresult" marks the user
                // authenticated.
                Intent intent = new Intent(this, PayManageActivity.class);
                intent.putExtra("authstate", authstate);
                intent.putExtra("name", name);
                intent.putExtra("idcard", idcard);
                startActivityForResult(intent, 40);
                break;
            case R.id.ll_eyes:
                // Toggles between the masked and visible balance, and the eye icon follows the
                // state.
                if (balanceShown) {
                    iv_eyes.setImageResource(R.drawable.eyes_close);
                    tv_money.setText("****");
                    balanceShown = false;
                } else {
                    iv_eyes.setImageResource(R.drawable.eyes_open);
                    switch (authstate) {
                        case "authenticated":
                            // Empty until getBalance has answered.
                            tv_money.setText(balance == null ? "" : balance.getResult().getTotalBalance());
                            break;
                        case "unauthorized":
                            tv_money.setText("0.00");
                            break;
                        default:
                            break;
                    }
                    balanceShown = true;
                }

                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Log.i("钱包", "onItemClick: " + position);
        // Dispatches on the cell's label. For example, position 0 is "余额", while positions 4 and 5
        // have empty labels and match no case.
        switch ((String) list.get(position).get("name")) {
            case "余额":
                switch (authstate) {
                    case "authenticated":
                        Log.i("钱包", "已认证");
                        Intent intent = new Intent(this, BalanceActivity.class);
                        // BalanceActivity fetches the balance again itself.
                        intent.putExtra("balance", balance == null ? "" : balance.getResult().getTotalBalance());
                        startActivity(intent);
                        break;
                    case "unauthorized":
                        Log.i("钱包", "未认证");
                        NoAuthPop noAuthPop = new NoAuthPop(this);
                        noAuthPop.setOnGoAuthListener(this);
                        noAuthPop.showNoAuthPop(ll_root);
                        break;
                    default:
                        break;
                }

                break;
            case "银行卡":
                switch (authstate) {
                    case "authenticated":
                        Intent intent = new Intent(this, BankCardActivity.class);
                        // Only the name is forwarded to the bank card screen.
                        intent.putExtra("name", name);
                        startActivity(intent);
                        break;
                    // No default branch here, so any other state does nothing.
                    case "unauthorized":
                        NoAuthPop noAuthPop = new NoAuthPop(this);
                        noAuthPop.setOnGoAuthListener(this);
                        noAuthPop.showNoAuthPop(ll_root);
                        break;

                }

                break;
            // These two entries have no action on tap.
            case "理财":
                break;
            case "扫码支付":
                break;
        }
    }


    @Override
    public void onGoAuth() {
        // 去认证
        Intent intent = new Intent(this, RealNameAuthActivity.class);
        intent.putExtra("type", "wallet");
        // Request 20 is matched in onActivityResult.
        startActivityForResult(intent, 20);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The state only changes when both codes match and the "auth" extra equals the success
        // text. TextUtils.equals returns false for a missing extra, so a missing extra leaves the
        // state unchanged.
        if (requestCode == 20 && resultCode == 21) {
            if (TextUtils.equals(data.getStringExtra("auth"), "认证成功")) {
                authstate = "authenticated";
                name = data.getStringExtra("name");
                idcard = data.getStringExtra("idcard");
            }

        } else if (requestCode == 40 && resultCode == 50) {
            if (TextUtils.equals(data.getStringExtra("authresult"), "认证成功")) {
                authstate = "authenticated";
                name = data.getStringExtra("name");
                idcard = data.getStringExtra("idcard");
            }
        }
    }
}
