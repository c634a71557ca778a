/*
 * Shows the my-address layout and nothing more; getInstance hands back this activity.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.os.Bundle;

import com.telvotec.base.BaseActivity;

/**
 * my eid 中 我的地址模块
 */
public class MyAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaddress);
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
