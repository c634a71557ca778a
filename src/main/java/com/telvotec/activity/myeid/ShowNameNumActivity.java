/*
 * Shows the user's name and a masked ID number, both passed in as the name and idcard intent
 * extras, with a back button that closes the screen.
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

public class ShowNameNumActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private LinearLayout ib_arrows;
    private RelativeLayout rl_help;
    private RelativeLayout rl_feedback;
    private TextView tv_authname;
    private String name;
    private String idcard;
    private TextView tv_myauthnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shownamenum);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        // idcard must be present and at least one character long, because initView takes its first
        // and last characters.
        idcard = intent.getStringExtra("idcard");
        initView();

    }

    @Override
    public Activity getInstance() {
        return ShowNameNumActivity.this;
    }

    private void initView() {
        ib_arrows = findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        tv_authname = findViewById(R.id.tv_authname);
        rl_help = findViewById(R.id.rl_help);
        tv_myauthnum = findViewById(R.id.tv_myauthnum);
        rl_feedback = findViewById(R.id.rl_feedback);

        tv_authname.setText(name);
        // Mask the ID number, keeping only its first and last character
        String str_start = idcard.substring(0, 1);
        String str_end = idcard.substring(idcard.length()-1, idcard.length());
        // The middle is always sixteen asterisks, whatever the real length. For example,
        // "110101199001011234" becomes "1****************4", and a one-character value "X" becomes
        // "X****************X".
        String new_idcard = str_start + "****************" + str_end;
        tv_myauthnum.setText(new_idcard);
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
