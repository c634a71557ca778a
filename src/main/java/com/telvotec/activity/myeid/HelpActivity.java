/*
 * Shows the help screen under a title bar: the back arrow finishes it and the about row opens
 * AboutActivity.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;

/**
 *帮助
 */
public class HelpActivity extends BaseActivity implements  View.OnClickListener {

    private LinearLayout ib_arrows;
    private TextView tv_title;
    private RelativeLayout rl_aboutez;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    /**
     * Binds the title bar and the about row, and registers this activity as the click listener for
     * both.
     */
    private void initView() {
        ib_arrows= findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        rl_aboutez = findViewById(R.id.rl_aboutez);
        tv_title.setText("帮助");
        //事件监听
        ib_arrows.setOnClickListener(this);
        rl_aboutez.setOnClickListener(this);
    }

    /**
     * Clicks are routed by view id; opening AboutActivity leaves this screen on the back stack, so
     * returning from it lands here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_aboutez:
                startActivity(new Intent(this,AboutActivity.class));
                break;
            case R.id.ib_arrows:
                finish();
                break;
        }
    }
}
