/*
 * Shows a static "医养健康" menu. The back control finishes the activity, and the service-flow row
 * opens MyHealthActivity.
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

public class YyjkActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yyjk);
        LinearLayout ib_arrows = findViewById(R.id.ib_arrows);
        ib_arrows.setOnClickListener(this);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("医养健康");
        RelativeLayout rl_service_flow = findViewById(R.id.rl_service_flow);
        rl_service_flow.setOnClickListener(this);
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    /**
     * Dispatches on the clicked view's id. Only the two views registered in onCreate reach this
     * handler.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.ib_arrows:
                finish();
                break;
            case R.id.rl_service_flow:
                startActivity(new Intent(YyjkActivity.this,MyHealthActivity.class));
                break;
        }

    }
}
