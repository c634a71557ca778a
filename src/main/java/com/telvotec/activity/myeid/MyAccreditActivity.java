/*
 * Authorization-record screen. After the views are found, the stored idhash is posted to the
 * record service. A response with code 0 fills the list through AccreditAdapter. Any other code
 * shows the response's desc text in a toast. Request failures go to ErrorUtils.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotec.base.BaseActivity;
import com.telvotec.bean.Accredit;
import com.telvotec.callback.AccreditCallBack;
import com.telvotec.engine.AccreditAdapter;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 我的授权
 */
public class MyAccreditActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ib_arrows;
    private TextView tv_title;
    private ListView mListview;
    private static final String TAG = "MyAccreditActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myaccredit);

        initView();
        // The request starts after initView because its callback writes into mListview.
        getAccreditData();
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    private void initView() {
        //返回箭头
        ib_arrows = findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        mListview = findViewById(R.id.listview);

        tv_title.setText("授权记录");
        ib_arrows.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_arrows: //返回
                finish();
                break;
            default:
                break;
        }
    }

    //获取授权记录
    private void getAccreditData(){
        // Falls back to an empty string when no idhash is stored. The request is still sent.
        String idhash = (String) SPUtils.get(this, "idhash", "");
        Log.i(TAG, "getAccreditData:   url：https://service.example/eid/authRecord");
        OkHttpUtils
                .post()
                .url("https://service.example/eid/authRecord")
                .addParams("idhash", idhash)
                .build()
                .execute(new AccreditCallBack() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 Log.i(TAG, "onError: " + e.toString());
                                 // The exception text is passed on to ErrorUtils; the list stays
                                 // as it was.
                                 ErrorUtils.serviceError(e.toString());
                             }

                             @Override
                             public void onResponse(Accredit response, int id) {
                                 // A new adapter replaces any earlier one with the returned result
                                 // list.
                                 if (response.getCode() == 0) {
                                     List<Accredit.ResultObject> result = response.getResult();
                                     mListview.setAdapter(new AccreditAdapter(MyAccreditActivity.this, result));
                                 } else {
                                     Toast.makeText(MyAccreditActivity.this, response.getDesc(), Toast.LENGTH_SHORT).show();
                                 }
                             }


                         }
                );

    }
}
