/*
 * Shows the feedback screen with three contact rows under a title bar; initView binds them and
 * registers the activity as their click listener, and onClick closes the screen when the back
 * arrow is pressed.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ib_arrows;
    private TextView tv_title;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_email;
    private RelativeLayout rl_qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    /**
     * Views are looked up once here, so onClick can rely on them being bound after onCreate.
     */
    private void initView() {
        ib_arrows= findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        rl_phone = findViewById(R.id.rl_phone);
        rl_qq = findViewById(R.id.rl_qq);
        rl_email = findViewById(R.id.rl_email);
        tv_title.setText("意见反馈");
        //事件监听
        ib_arrows.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_qq.setOnClickListener(this);
        rl_email.setOnClickListener(this);
    }

    /**
     * Dispatches on view id; a view whose id has no case falls through the switch and nothing
     * happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_arrows:
                finish();
                break;
        }
    }
}
