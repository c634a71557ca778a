/*
 * Lists the services in one category and opens the one tapped. The category id and name arrive as
 * intent extras. The name becomes the title, and the id goes into a POST request whose response
 * fills resultList and the list adapter. A tap rebuilds row maps from resultList and uses the
 * row's state flag to open either the service page or the follow page.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotec.base.BaseActivity;
import com.telvotec.bean.ServiceList;
import com.telvotec.callback.SortServiceCallBack;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.engine.SortServiceAdapter;
import com.telvotec.utils.LogUtils;
import com.telvotec.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SortActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private LinearLayout ll_root;
    private ListView listview;
    private List<ServiceList.ResultObject> resultList;
    /**
     * Category id from the click_id extra, or 0 when that extra is absent.
     */
    private int click_id;
    private String click_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        initView();
    }

    @Override
    public Activity getInstance() {
        return SortActivity.this;
    }

    private void initView() {
        ll_root = findViewById(R.id.ll_root);
        listview = findViewById(R.id.listview);

        LinearLayout ib_arrows = findViewById(R.id.ib_arrows);
        //事件
        ib_arrows.setOnClickListener(this);

        //TextView
        TextView tv_title = findViewById(R.id.tv_title);

        //获取资料
        Intent intent = getIntent();
        click_name = intent.getStringExtra("click_name");
        click_id = intent.getIntExtra("click_id",0);

        //ui
        tv_title.setText(click_name);
        // Runs after click_id and click_name are read, because the request URL uses the id.
        requestNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_arrows:
                finish();
                break;
        }
    }

    private void requestNet() {
        String app_eid_code = (String) SPUtils.get(this,"app_eid_code","");
        String idhash = (String) SPUtils.get(this, "idhash", "");
        try {
            // Encoded because both values are placed directly in the query string; categoryId is
            // an int and needs no encoding.
            app_eid_code = URLEncoder.encode(app_eid_code,"utf-8");
            idhash = URLEncoder.encode(idhash,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            URLEncoder.encode(click_name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i("二级分类里边的服务列表：https://eid-service.example/officialAccount/list?categoryId="+click_id+"&idhash="+idhash+"&appeidcode="+app_eid_code);
        OkHttpUtils.post()
                .url("https://eid-service.example/officialAccount/list?categoryId="
                        +click_id+"&idhash="+idhash+"&appeidcode="+app_eid_code)
                .build()
                .execute(new SortServiceCallBack(SortActivity.this) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(ServiceList response, int id) {
                        // The adapter and item listener are set only once data arrives, so no tap
                        // can reach onItemClick while resultList is still null. A null response
                        // leaves the list empty and only shows a toast.
                        if(response!=null){
                            resultList = response.getResult();
                            listview.setAdapter(new SortServiceAdapter(SortActivity.this,resultList));
                            listview.setOnItemClickListener(SortActivity.this);
                        }else {
                            Toast.makeText(SortActivity.this,"服务器返回结果有误",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 生成数据
     */
    private List<Map<String,Object>> getData(){
        // Builds one map per service in resultList order, so index i corresponds to
        // resultList.get(i). onItemClick reads only the state, title and id entries.
        List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();

        for (int i = 0; i < resultList.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            ServiceList.ResultObject resultObject = resultList.get(i);
            map.put("img", resultObject.getLogoUrl());
            map.put("title", resultObject.getName());
            map.put("info", resultObject.getIntroduction());
            map.put("state",resultObject.isIsAttention());
            map.put("accountNumber",resultObject.getAccountNumber());
            map.put("companyName",resultObject.getCompanyName());
            map.put("contactPhone",resultObject.getContactPhone());
            map.put("id",resultObject.getId());
            items.add(map);
        }
        return items ;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The maps are rebuilt on every tap, and position is used as an index into them, lining up
        // with resultList as given to the adapter.
        List<Map<String,Object>> mapList =  getData();
        Map<String, Object> clickMap = mapList.get(position);
        Boolean state = (Boolean) clickMap.get("state");
        // state comes from isIsAttention and is unboxed: true opens EnterServiceActivity and false
        // opens AttentionActivity. Both branches send the same title and id extras, and this
        // screen then finishes.
        if(state){
            Intent intent = new Intent(SortActivity.this,EnterServiceActivity.class);
            intent.putExtra("item_name",(String) clickMap.get("title"));
            intent.putExtra("item_id",((Integer) clickMap.get("id")).intValue());
            startActivity(intent);
            finish();
        }else {
            Intent intent = new Intent(SortActivity.this,AttentionActivity.class);
            intent.putExtra("item_name",(String) clickMap.get("title"));
            intent.putExtra("item_id",((Integer) clickMap.get("id")).intValue());
            startActivity(intent);
            finish();
        }
    }
}
