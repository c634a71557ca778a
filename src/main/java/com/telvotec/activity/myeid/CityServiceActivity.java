/*
 * Shows the city service screen with a back arrow and a single health-check entry. initView, run
 * from onCreate after the layout is set, binds the views and routes taps on both controls to
 * onClick. onClick either forwards this screen's intent extras to FlowActivity and closes, or just
 * closes.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;

/** 城市服务界面
 *
 * */
public class CityServiceActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ib_arrows;
    private TextView tv_title;
    private ImageView iv_checkhealth;
    private TextView tv_checkhealth;
    private TextView tv_detail_checkhealth;
    private RelativeLayout rl_checkhealth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cityservice);
        initView();
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    /**
     * Must run after setContentView, or every findViewById lookup returns null; only the arrow and
     * the health-check row get click listeners.
     */
    private void initView() {
        ib_arrows = findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        iv_checkhealth = findViewById(R.id.iv_checkhealth);
        tv_checkhealth = findViewById(R.id.tv_checkhealth);
        tv_detail_checkhealth = findViewById(R.id.tv_detail_checkhealth);
        rl_checkhealth = findViewById(R.id.rl_checkhealth);

        tv_title.setText("城市服务");
        ib_arrows.setOnClickListener(this);
        rl_checkhealth.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_checkhealth:
                // Finishing after the start means pressing back in FlowActivity skips this screen.
                // FlowActivity shows the service the host handed in as "click_object".
                startActivity(new Intent(this, FlowActivity.class).putExtras(getIntent()));
                finish();
                break;
            case R.id.ib_arrows:
                // The back arrow closes the screen without starting anything or setting a result.
                finish();
                break;


        }
    }
}
