/*
 * Lets the user search the list of service accounts by typing into a text box, and opens the one
 * tapped. The list comes from a cached JSON string when one is present, otherwise from a POST
 * request, and is held in resultObjects. Each text change starts a worker thread that builds row
 * maps from resultObjects, keeps the ones that match the query, sorts them and posts them to
 * mHandler, which hands them to the adapter on the main thread. A tap reads the matching row from
 * filterDataList and opens either the service page or the follow page, depending on the row's
 * state flag.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotec.base.BaseActivity;
import com.telvotec.bean.ServiceList;
import com.telvotec.callback.SeekCallBack;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.engine.SeekAdapter;
import com.telvotec.ui.ClearEditText;
import com.telvotec.utils.CatchUtils;
import com.telvotec.utils.CharacterParser;
import com.telvotec.utils.LogUtils;
import com.telvotec.utils.PinyinComparator;
import com.telvotec.utils.SPUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SeekServiceActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
    private LinearLayout ll_root;
    private LinearLayout ib_arrows;
    private TextView tv_title;
    private ClearEditText clearedit_text;
    private ListView listview;
    private CharacterParser characterParser;
    private SeekAdapter adapter;
    /**
     * Rows most recently handed to the adapter. onItemClick indexes into this list by list
     * position, so it must stay in step with what the list shows.
     */
    private List<Map<String,Object>> filterDataList;
    private TextView mTv_noservice;
    /**
     * Services to search through. This stays null until the cache is parsed or the request
     * answers, and until then every search finds nothing.
     */
    private List<ServiceList.ResultObject> resultObjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seekservice);
        initView();
        // A non-empty cached service_list string is parsed directly and no network call is made;
        // an empty one falls back to requestNet.
        String serviceListJson = (String) CatchUtils.get(this, "service_list", "");
        if(TextUtils.isEmpty(serviceListJson)){
            requestNet();
        }else {
            Gson gson = new Gson();
            ServiceList serviceList = gson.fromJson(serviceListJson, ServiceList.class);
            resultObjects = serviceList.getResult();
        }

    }

    @Override
    public Activity getInstance() {
        return SeekServiceActivity.this;
    }

    private void initView() {
        ll_root = findViewById(R.id.ll_root);
        ib_arrows = findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        clearedit_text = findViewById(R.id.clearedit_text);
        listview = findViewById(R.id.listview);
        mTv_noservice = findViewById(R.id.tv_noservice);
        mTv_noservice.setVisibility(View.INVISIBLE);
        tv_title.setText("搜索");

        ib_arrows.setOnClickListener(this);
        // The adapter starts with no data. Rows arrive only through updateListView, once a search
        // produces results.
        adapter = new SeekAdapter(null,this);
        listview.setAdapter(adapter);

        //绑定EditText的监听器
        clearedit_text.addTextChangedListener(this);
        listview.setOnItemClickListener(this);
    }

    private void requestNet() {
        String app_eid_code = (String) SPUtils.get(this,"app_eid_code","");
        String idhash = (String) SPUtils.get(this, "idhash", "");
        try {
            // Both values go into the query string, so they are URL-encoded first: a '+' becomes
            // %2B and a '&' becomes %26, so neither can split the parameters. Java always supports
            // UTF-8, so the catch is not expected to run.
            app_eid_code = URLEncoder.encode(app_eid_code,"utf-8");
            idhash = URLEncoder.encode(idhash,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i("https://eid-service.example/officialAccount/list?idhash="+idhash+"&appeidcode="+app_eid_code);
        OkHttpUtils.post()
                .url("https://eid-service.example/officialAccount/list?idhash="+idhash+"&appeidcode="+app_eid_code)
                .build()
                .execute(new SeekCallBack(SeekServiceActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(ServiceList response, int id) {
                        // A null response leaves resultObjects unchanged, so searches keep using
                        // whatever list was there before, possibly none.
                        if(response!=null){
                            resultObjects = response.getResult();
                        }else {
                            Toast.makeText(SeekServiceActivity.this,"服务器返回结果有误",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_arrows:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text starts a new filter pass. Clearing the box hides both the list and
        // the no-result message instead of showing every service.
        if(!TextUtils.isEmpty(s.toString())){
            filterData(s.toString());
        }else{
            listview.setVisibility(View.INVISIBLE);
            mTv_noservice.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 is the only message filterData sends, and its obj is the sorted list of
            // matches.
            switch (msg.what) {
                case 0:
                    // 过滤结果只在主线程交给列表
                    filterDataList = (List<Map<String, Object>>) msg.obj;
                    // An empty match list shows the no-service message and hides the list without
                    // clearing the adapter, so the old rows stay loaded but hidden.
                    if(filterDataList.size()==0){
                        mTv_noservice.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.INVISIBLE);
                    }else {
                        mTv_noservice.setVisibility(View.INVISIBLE);
                        listview.setVisibility(View.VISIBLE);
                        adapter.updateListView(filterDataList);

                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 根据输入框中的值来过滤数据并更新listview
     */
    private void filterData(final String str) {
        // Filtering runs off the main thread. Results travel back only through mHandler, because
        // views may be touched only on the main thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                //过滤操作
                characterParser = CharacterParser.getInstance();
                List<Map<String, Object>> data = getData();

                List<Map<String, Object>> filtered = new ArrayList<>();
                for(Map<String, Object> sortModel : data){
                    String name = (String) sortModel.get("title");
                    // A row matches if its title contains the query, or if getSelling of the title
                    // starts with the query, either as returned or after upper-casing. For
                    // example, if getSelling returns "abc", the query "ab" passes the second test
                    // and "AB" passes the third, while "Ab" passes neither unless the title itself
                    // contains it.
                    if(name.contains(str) || characterParser.getSelling(name).startsWith(str) || characterParser.getSelling(name).toUpperCase().startsWith(str)){
                        filtered.add(sortModel);
                    }
                }
                //根据a-z进行排序
                PinyinComparator pinyinComparator = new PinyinComparator();
                Collections.sort(filtered, pinyinComparator);
                Log.i("SeekServiceActivity", "过滤集合大小:"+filtered.size());
                // obtainMessage ties the list to code 0 and to the main-thread handler, which
                // publishes it.
                mHandler.obtainMessage(0, filtered).sendToTarget();
            }
        }.start();


    }

    /**
     * 生成数据
     */
    private List<Map<String,Object>> getData(){
        // Each call builds fresh maps, so every search works from a snapshot of resultObjects as
        // it stands at that moment.
        List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
        // 服务列表还没拿到（请求未返回或失败）时没有可搜的
        if (resultObjects == null) {
            return items;
        }
        for (int i = 0; i < resultObjects.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            ServiceList.ResultObject resultObject = resultObjects.get(i);

            map.put("img", resultObject.getLogoUrl());
            map.put("title", resultObject.getName());
            map.put("info", resultObject.getIntroduction());
            map.put("letter",characterParser.getSelling(resultObject.getName()));
            map.put("state",resultObject.isIsAttention());
            map.put("id",resultObject.getId());
            items.add(map);
        }
        return items ;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes filterDataList. The state value comes from isIsAttention and is
        // unboxed: true opens EnterServiceActivity and false opens AttentionActivity.
        Boolean state = (Boolean) filterDataList.get(position).get("state");
        if(state){
            // Both branches pass the service id and title under the same keys and then finish this
            // screen, so going back skips the search page.
            Intent intent = new Intent(SeekServiceActivity.this,EnterServiceActivity.class);
            intent.putExtra("item_id",((Integer) filterDataList.get(position).get("id")).intValue());
            intent.putExtra("item_name",(String) filterDataList.get(position).get("title"));
            startActivity(intent);
            finish();
        }else {
            Intent intent = new Intent(SeekServiceActivity.this,AttentionActivity.class);
            intent.putExtra("item_id",((Integer) filterDataList.get(position).get("id")).intValue());
            intent.putExtra("item_name",(String) filterDataList.get(position).get("title"));
            startActivity(intent);
            finish();
        }
    }
}
