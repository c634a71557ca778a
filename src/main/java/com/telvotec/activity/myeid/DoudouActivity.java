/*
 * Shows a screen titled 豆豆 whose only wired control is the back arrow: onCreate sets the layout,
 * initView binds the title and the arrow, and a tap on the arrow finishes the activity.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.base.BaseActivity;

public class DoudouActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ib_arrows;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doudou);
        initView();
    }

    @Override
    public Activity getInstance() {
        // Hands this activity itself back to the base class.
        return this;
    }

    private void initView() {
        ib_arrows = findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("豆豆");
        ib_arrows.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_arrows:
                finish();
                break;

        }
    }
}
