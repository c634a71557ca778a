/*
 * Menu screen titled 金融征信 whose one entry opens PersonalActivity, while the back arrow closes it.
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

public class JrzxActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jrzx);

        LinearLayout ib_arrows = findViewById(R.id.ib_arrows);
        ib_arrows.setOnClickListener(this);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("金融征信");

        //导入个人征信
        RelativeLayout rl_service_personal = findViewById(R.id.rl_service_personal);
        rl_service_personal.setOnClickListener(this);
    }

    @Override
    public Activity getInstance() {
        // Hands BaseActivity this activity instance.
        return JrzxActivity.this;
    }

    @Override
    public void onClick(View v) {
        // Both views registered in onCreate route their clicks here with this activity as the
        // listener.
        switch (v.getId()){
            //返回上一页
            case R.id.ib_arrows:
                finish();
                break;

            //导入个人征信
            case R.id.rl_service_personal:
                startActivity(new Intent(JrzxActivity.this, PersonalActivity.class));
                break;
        }
    }
}
