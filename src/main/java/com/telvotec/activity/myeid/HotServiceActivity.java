/*
 * Shows one hot-service item, a Recommend.ResultObject passed in the intent extra "click_object",
 * in a WebView by posting the stored credentials and the item's ids to the detail endpoint once
 * onWebUrl is called. Depending on the item's type or name, it registers JS bridge objects on the
 * WebView, and callCamera hands the captured photo back to the page's Callback function as base64
 * JSON. Separately it logs visit times: onResume stamps the entry time, and onStop stores a
 * PageTime row. When the new row id is a multiple of ten, sendData builds a StatisticsData on a
 * worker thread and passes the JSON to mHandler, which sends it and then empties the table.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvotec.bean.Recommend;
import com.telvotec.bean.StatisticsData;
import com.telvotec.db.GreenDaoHelper;
import com.telvotec.db.PageTime;
import com.telvotec.db.PageTimeDao;
import com.telvotec.db.User;
import com.telvotec.db.UserDao;
import com.telvotec.engine.Advertise;
import com.telvotec.engine.LoadWeb;
import com.telvotec.engine.TakePhoto;
import com.telvotec.engine.WeiXinPay;
import com.telvotec.fragment.state.StateContext;
import com.telvotec.inter.OnWebUrlListener;
import com.telvotec.model.StatisticsModel;
import com.telvotec.utils.BitmapBase64;
import com.telvotec.utils.DateUtils;
import com.telvotec.utils.SPIdUtils;
import com.telvotec.utils.SPUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转到热门服务页面
 */

public class HotServiceActivity extends Activity implements OnWebUrlListener {
    /**
     * These views are injected by ButterKnife.bind in onCreate, so they are null until that call
     * returns.
     */
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_close)
    TextView mTvClose;
    @BindView(R.id.webview)
    WebView mWebview;
    @BindView(R.id.ll_progress)
    LinearLayout mLlProgress;
    @BindView(R.id.ib_arrows)
    LinearLayout mIbArrows;
    private LoadWeb loadWeb;
    /**
     * Item name, used in onStop to look up the page id for the visit record.
     */
    private String mName;
    private Recommend.ResultObject mResultObject;
    private PageTimeDao mPageTimeDao;
    /**
     * Entry and leave timestamps; each onResume/onStop pair yields at most one PageTime row.
     */
    private String mCreateTime;
    private String mLeaveTime;
    private String mPageId;
    private PageTime mPageTime;
    /**
     * Read in onStop and later parsed in sendData as the row id of the User whose details go into
     * the statistics.
     */
    private String mRecordId;
    private String mPhotoName;
    private Boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotservice);
        // Binding must come before init, which writes to the bound views straight away.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mTvTitle.setText("");
        // The close button stays hidden until the page has back history; the progress callback in
        // onWebUrl toggles it.
        mTvClose.setVisibility(View.INVISIBLE);
        mTvClose.setClickable(false);
        // The launching intent must carry this extra, because every later step reads
        // mResultObject, starting with getName on the next line.
        mResultObject = (Recommend.ResultObject) getIntent().getSerializableExtra("click_object");
        mName = mResultObject.getName();
        loadWeb = new LoadWeb(mLlProgress, mWebview);
        // onWebUrl below issues the actual POST, so LoadWeb is given this listener before setWeb
        // runs.
        loadWeb.setOnWebUrlListener(this);//添加处理异步请求的接口
        loadWeb.setWeb();//加载页面的设置
        //在打开广告的时候才传递接口
        if (mResultObject.getType() == 3) {
            //想js中传递广告的相关信息 传递的对象是一个接口
            Log.i("测试", "地址: " + mResultObject.getOpenUrl());
            // Only items of type 3 get the "jsInterface" and "takePhoto" objects; page script
            // reaches them under these names.
            mWebview.addJavascriptInterface(new Advertise(this, mResultObject), "jsInterface");

            //添加调用本地相机的js方法
            mWebview.addJavascriptInterface(new TakePhoto(this, mResultObject, mWebview), "takePhoto");
        }
        //截获  个人信用界面   按钮跳转  微信支付
        if (TextUtils.equals("个人信用", mResultObject.getName())) {
            // Exact match on the item name; only that item gets the WeiXinPay object under "pay".
            mWebview.addJavascriptInterface(new WeiXinPay(this), "pay");
        }
    }

    /**
     * 用js回调
     */
    public void callCamera() {
        //调用照相机
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("camerasensortype", 2); // 调用前置摄像头
        // Request code 1 must match the case in onActivityResult, or the photo is never delivered
        // to the page.
        this.startActivityForResult(intent, 1);
    }


    /**
     * 返回照相的回调数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:// 拍照返回
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "您取消了拍照", Toast.LENGTH_LONG).show();
                } else if (resultCode == RESULT_OK) {
                    try {
                        // With no output URI given, the capture intent returns a small thumbnail
                        // Bitmap in the "data" extra.
                        Bitmap photo = data.getParcelableExtra("data"); //Bitmap data
                        String base64Photo = BitmapBase64.bitmapToBase64(photo);
                        // The object {"img": base64} is written into a javascript: URL as a
                        // literal argument, so the page must define a global Callback taking one
                        // parameter.
                        JSONObject json = new JSONObject();
                        json.put("img", base64Photo);
                        Log.i("GifHeaderParser", "onActivityResult: " + json.toString());
                        //用js回调
                        mWebview.loadUrl("javascript:Callback(" + json + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @OnClick({R.id.tv_close, R.id.ib_arrows})
    public void onClick(View view) {
        // Close always finishes, while the arrow first steps back through web history and finishes
        // only when none is left.
        switch (view.getId()) {
            case R.id.tv_close:
                finish();
                break;
            case R.id.ib_arrows:
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onWebUrl() {
        try {
            // Each value defaults to "" when nothing is stored and is URL-encoded as UTF-8,
            // because the body is sent as form-encoded key=value pairs.
            String appeidcode = (String) SPUtils.get(this, "app_eid_code", "");
            String idhash = (String) SPUtils.get(this, "idhash", "");
            String token = (String) SPUtils.get(this, "token", "");
            String passKey = (String) SPUtils.get(this, "passKey", "");
            String appeidcodeencode = URLEncoder.encode(appeidcode, "utf-8");
            String idhashencode = URLEncoder.encode(idhash, "utf-8");
            String tokenencode = URLEncoder.encode(token, "utf-8");
            String passKeyencode = URLEncoder.encode(passKey, "utf-8");
            String postData = "serviceAppId=" + mResultObject.getAppId() + "&appId=YOUR_APP_ID&appeidcode=" + appeidcodeencode + "&idhash=" + idhashencode + "&token=" + tokenencode + "&hsToken=" + mResultObject.getHsToken() + "&passKey=" + passKeyencode;
            // postUrl sends postData as the POST body and loads the response into the WebView.
            mWebview.postUrl("https://app-server.example/hotService/getDetail", postData.getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The chrome client drives the UI: progress 0 hides the page behind the progress layout,
        // and progress 100 shows the page and copies its title into the header.
        mWebview.setWebChromeClient(new WebChromeClient() {
            //监听加载的进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //加载完成
                if (newProgress == 100) {
                    String title = mWebview.getTitle();
                    mTvTitle.setText(title);
                    //加载中
                    mLlProgress.setVisibility(View.INVISIBLE);
                    //加载完成显示WebView
                    mWebview.setVisibility(View.VISIBLE);
                    // Pages whose title starts with "m2", and the two titles in the switch below,
                    // clear history so the arrow cannot go back past them.
                    if (title.startsWith("m2")) {
                        mWebview.clearHistory();
                    }
                    switch (title) {
                        case "填写个人信息":
                        case "中诚信信用评分":
                            mWebview.clearHistory();
                            break;
                    }
                    //显示关闭按钮 后退栈中有
                    if (mWebview.canGoBack()) {
                        mTvClose.setVisibility(View.VISIBLE);
                        mTvClose.setClickable(true);
                    } else {
                        mTvClose.setVisibility(View.INVISIBLE);
                        mTvClose.setClickable(false);
                    }
                } else if (newProgress == 0) {
                    mLlProgress.setVisibility(View.VISIBLE);
                    mWebview.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks are released before the WebView is destroyed.
        loadWeb.releaseAllWebViewCallback();
        mWebview.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The DAO and entry time are set here, so onStop depends on onResume having run first.
        mPageTimeDao = GreenDaoHelper.getDaoSession().getPageTimeDao();
        //页面的进入时间
        mCreateTime = DateUtils.getCurrentTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reset so that an empty page id from the lookup below skips the record completely.
        mPageId = "";

        mLeaveTime = DateUtils.getCurrentTime();

        mPageId = StateContext.getInstantce().getPageId(this, mName);

        if (!TextUtils.isEmpty(mPageId)) {
            mRecordId = (String) SPIdUtils.get(HotServiceActivity.this, "recordId", "");
            mPageTime = new PageTime();
            mPageTime.setRecordId(mRecordId);
            mPageTime.setCreateTime(mCreateTime);
            mPageTime.setLeaveTime(mLeaveTime);
            mPageTime.setPageId(mPageId);
            // insert returns the new row id; for example, ids 10 and 20 trigger sendData, while id
            // 11 does not.
            int insert = (int) mPageTimeDao.insert(mPageTime);
            //十条数据发送成功后，再删除除数据库里的信息    然后开始下一轮数据
            if (insert % 10 == 0) {
                sendData();//这里发送数据
            }
        }
    }

    /**
     * Empties the whole PageTime table; it is called only from mHandler after a send.
     */
    private void deleteData() {
        mPageTimeDao.deleteAll();
    }

    /**
     * Created on the main thread during construction, so handleMessage and the later deleteAll
     * both run there; what 0 carries the JSON string.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String json = (String) msg.obj;
                    StatisticsModel.sendStatistics(json);
                    deleteData();
                    break;
            }
        }
    };

    private void sendData() {
        //开启一个线程查询用户信息
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                StatisticsData statisticsData = new StatisticsData();
                List<StatisticsData.DetailObject> list = new ArrayList<>();
                // Every stored PageTime row becomes one detail entry, in the order loadAll returns
                // them.
                List<PageTime> pageTime = mPageTimeDao.loadAll();
                for (PageTime time : pageTime) {
                    StatisticsData.DetailObject detailObject = new StatisticsData.DetailObject();
                    detailObject.setCreateTime(time.getCreateTime());
                    detailObject.setLeaveTime(time.getLeaveTime());
                    detailObject.setPageId(time.getPageId());
                    list.add(detailObject);
                }
                statisticsData.setDetail(list);
                UserDao userDao = GreenDaoHelper.getDaoSession().getUserDao();
                // mRecordId must be a numeric string; an empty or non-numeric value throws
                // NumberFormatException here, on the worker thread.
                long rowId = Integer.parseInt(mRecordId);
                User user = userDao.loadByRowId(rowId);
                // The device and user fields are copied from the User row with that row id.
                statisticsData.setAddress(user.getAddress());
                statisticsData.setAppeidcode(user.getAppeidcode());
                statisticsData.setIdhash(user.getIdhash());
                statisticsData.setEtype(user.getEtype());
                statisticsData.setEtypeVersion(user.getEtypeVersion());
                statisticsData.setModel(user.getModel());
                statisticsData.setNet(user.getNet());
                statisticsData.setSystem(user.getSystem());
                statisticsData.setSystem_version(user.getSystem_version());
                statisticsData.setLon_lat(user.getLon_lat());
                statisticsData.setAltitude(user.getAltitude());
                statisticsData.setPhone_id(user.getPhone_id());
                statisticsData.setPhone_id_createtime(user.getPhone_id_createtime());
                statisticsData.setIp(user.getIp());
                String json = new Gson().toJson(statisticsData);
                Message msg = Message.obtain();
                msg.obj = json;
                msg.what = 0;
                // Handing the JSON to the main thread means sendStatistics and deleteData run in
                // order there.
                mHandler.sendMessage(msg);
            }
        });
    }
}
