/*
 * Shows one balance transaction, passed in whole as the serializable "paydetails" extra, and
 * closes when the back arrow is tapped.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.bean.TranDetail;

public class PayDetailsActivity extends Activity implements View.OnClickListener{

    private LinearLayout ll_arrows;
    private TextView tv_title;
    private TextView tv_entermoney;
    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_trannum;
    private TextView tv_shengyumoney;
    private TextView tv_beizhu;
    /**
     * Read from the intent in onCreate; initView takes every shown value from it.
     */
    private TranDetail.ResultObject.RowsObject rowsObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paydetails);
        Intent intent = getIntent();
        rowsObject = (TranDetail.ResultObject.RowsObject) intent.getSerializableExtra("paydetails");
        initView();

    }

    private void initView() {

        ll_arrows = findViewById(R.id.ll_arrows);
        tv_title = findViewById(R.id.tv_title);
        tv_entermoney = findViewById(R.id.tv_entermoney);
        tv_type = findViewById(R.id.tv_type);
        tv_time = findViewById(R.id.tv_time);
        tv_trannum = findViewById(R.id.tv_trannum);
        tv_shengyumoney = findViewById(R.id.tv_shengyumoney);
        tv_beizhu = findViewById(R.id.tv_beizhu);

        tv_title.setText("余额明细");

        ll_arrows.setOnClickListener(this);
        //进行赋值
        if (rowsObject.getTranFlag() == 2) {
            //入账为绿色
            tv_entermoney.setTextColor(Color.GREEN);
            // A tranFlag of 2 marks incoming money, shown green with a plus. For example, money 50
            // gives "+ 50". Any other flag value is shown black with a minus.
            tv_entermoney.setText("+ " + rowsObject.getMoney());
        } else {
            //出账为黑色
            tv_entermoney.setTextColor(Color.BLACK);
            tv_entermoney.setText("- " + rowsObject.getMoney());
        }
        tv_type.setText(rowsObject.getType());
        tv_time.setText(rowsObject.getTime());
        tv_trannum.setText(rowsObject.getTranNo());
        // String concatenation turns the balance into text before setText.
        tv_shengyumoney.setText("" + rowsObject.getBalance());
        tv_beizhu.setText(rowsObject.getMemo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_arrows:
                finish();
                break;
        }
    }
}
