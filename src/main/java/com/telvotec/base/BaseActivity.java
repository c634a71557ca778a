/*
 * Logs how long each page stays visible and sends the user back to login after a timeout;
 * activities built on it supply getInstance. onCreate clears the "timeout" preference and watches
 * the screen, starting MyService when the screen turns off while the app is still in front; onStop
 * starts it when the app has gone to the background. Each onResume stamps a start time and checks
 * the flag, and each onStop writes a PageTime row from that start to now. Each tenth row id
 * triggers sendData, which builds the upload on a worker thread and passes the JSON to mHandler,
 * which sends it and empties the table.
 */
package com.telvotec.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telvotec.activity.myeid.LoginActivity;
import com.telvotec.bean.StatisticsData;
import com.telvotec.db.GreenDaoHelper;
import com.telvotec.db.PageTime;
import com.telvotec.db.PageTimeDao;
import com.telvotec.db.User;
import com.telvotec.db.UserDao;
import com.telvotec.engine.MyService;
import com.telvotec.model.StatisticsModel;
import com.telvotec.myeid.MyApplication;
import com.telvotec.utils.DateUtils;
import com.telvotec.utils.LogUtils;
import com.telvotec.utils.SPIdUtils;
import com.telvotec.utils.SPUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录页面停留时间并处理超时登出的 Activity 基类
 */
public abstract class BaseActivity extends Activity {
    private ScreenObserver mScreenObserver;
    /**
     * Set in each onResume and used by the next myStop as the row's start, so one row covers one
     * resume-to-stop span.
     */
    private String mCreateTime;
    private PageTime mPageTime;
    private String mLeaveTime;
    private Activity mInstance;
    private String mRecordId;
    private JSONObject mJsonObject;
    private String mPageId;
    /**
     * Fetched in onResume; onStop normally follows onResume, so myStop and sendData find it set.
     */
    private PageTimeDao mPageTimeDao;
    /**
     * Read from the "timeout" preference in each onResume; true means this page must end and hand
     * over to login.
     */
    private Boolean timeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any leftover flag so a freshly created page is not sent straight to login by its
        // first onResume.
        SPUtils.put(MyApplication.mContext,"timeout",false);
        mScreenObserver = new ScreenObserver(getInstance());
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                if (!ScreenObserver.isApplicationBroughtToBackground(BaseActivity.this)){
                }
            }

            @Override
            public void onScreenOff() {
                // Screen-off starts MyService only while the app is in front; the background case
                // is handled in onStop.
                if (!ScreenObserver.isApplicationBroughtToBackground(BaseActivity.this)){
                    LogUtils.i("-------------------onScreenOff：设置定时器----------------");
                    startMyService();
                }
            }
        });
    }

    private void startMyService() {
        startService(new Intent(BaseActivity.this, MyService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPageTimeDao = GreenDaoHelper.getDaoSession().getPageTimeDao();
        mCreateTime = DateUtils.getCurrentTime();
        timeout = (Boolean) SPUtils.get(this, "timeout", false);
        // On timeout the page stops the service, resets the flag, opens LoginActivity, clears
        // saved preferences and finishes; stopping the screen watcher keeps this page from
        // starting the service again.
        if (timeout){
            LogUtils.i("------------------onstart：取消定时器-----------------");
            stopService(new Intent(BaseActivity.this, MyService.class));
            SPUtils.put(MyApplication.mContext, "timeout", false);
            Activity activity = getInstance();
            startActivity(new Intent(activity, LoginActivity.class));
            SPUtils.clear(activity);
            mScreenObserver.stopScreenStateUpdate();
            activity.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The page row is written before the background check, so the stay is logged whether or
        // not the service starts.
        myStop();
        if (ScreenObserver.isApplicationBroughtToBackground(this)) {
            LogUtils.i("-------------------onStop：设置定时器----------------");
            startMyService();
        }
    }

    private void myStop() {
        try {
            // Reset first so a failed lookup below cannot reuse an earlier page id.
            mPageId = "";
            mLeaveTime = DateUtils.getCurrentTime();
            mInstance = getInstance();
            String allIds = (String) SPIdUtils.get(this, "allId", "");
            // new JSONObject throws JSONException for an empty "allId" value, and getString throws
            // when this class name is not a key; both go to the catch and no row is written.
            mJsonObject = new JSONObject(allIds);
            // Looked up by the fully qualified class name of the activity that getInstance
            // returns.
            mPageId = mJsonObject.getString(mInstance.getClass().getName());
            if (!TextUtils.isEmpty(mPageId)) {
                mRecordId = (String) SPIdUtils.get(this, "recordId", "");
                mPageTime = new PageTime();
                mPageTime.setRecordId(mRecordId);
                mPageTime.setCreateTime(mCreateTime);
                mPageTime.setLeaveTime(mLeaveTime);
                mPageTime.setPageId(mPageId);
                int rowId = (int)mPageTimeDao.insert(mPageTime);
                // The new row id decides the upload: ids 10, 20 and 30 call sendData, while id 11
                // or 19 does not.
                if (rowId%10 == 0){
                    sendData();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void deleteData() {
        mPageTimeDao.deleteAll();
    }

    private void sendData() {
        // Before login there is no User row: the rows are kept for a later upload.
        if (TextUtils.isEmpty(mRecordId)) {
            return;
        }
        ExecutorService executorService = Executors.newCachedThreadPool();
        //执行一个任务
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                //传送的数据的数据
                StatisticsData statisticsData = new StatisticsData();
                //获取回话数据
                List<StatisticsData.DetailObject> detail = new ArrayList<>();
                // Loads every stored row, from all pages, not only this one.
                List<PageTime> pageTimes = mPageTimeDao.loadAll();
                for (PageTime pageTime : pageTimes) {
                    StatisticsData.DetailObject detailObject = new StatisticsData.DetailObject();
                    detailObject.setCreateTime(pageTime.getCreateTime());
                    detailObject.setLeaveTime(pageTime.getLeaveTime());
                    detailObject.setPageId(pageTime.getPageId());
                    detail.add(detailObject);
                }
                statisticsData.setDetail(detail);
                // The detail list fills the page part of the upload; the User row found through
                // mRecordId fills the device and identity part.
                UserDao userDao = GreenDaoHelper.getDaoSession().getUserDao();
                // A non-empty "recordId" preference holds the numeric User row id.
                User user = userDao.loadByRowId(Integer.parseInt(mRecordId));
                //设置数据上传的城市区域
                statisticsData.setAddress(user.getAddress());
                //设置唯一标识
                statisticsData.setAppeidcode(user.getAppeidcode());
                //设置身份哈希值
                statisticsData.setIdhash(user.getIdhash());
                //设置身份代码
                statisticsData.setEtype(user.getEtype());
                statisticsData.setEtypeVersion(user.getEtypeVersion());
                //设置手机的型号
                statisticsData.setModel(user.getModel());
                //设置手机当前的网络状态
                statisticsData.setNet(user.getNet());
                //设置手机当前的系统
                statisticsData.setSystem(user.getSystem());
                //设置手机当前的系统版本
                statisticsData.setSystem_version(user.getSystem_version());
                //设置当前手机的经纬度
                statisticsData.setLon_lat(user.getLon_lat());
                statisticsData.setAltitude(user.getAltitude());
                //设置当前手机所拥有的对应的身份ID
                statisticsData.setPhone_id(user.getPhone_id());
                //终端获得身份ID的时间
                statisticsData.setPhone_id_createtime(user.getPhone_id_createtime());
                //IP地址
                statisticsData.setIp(user.getIp());

                //将对象转化为JSOn
                String jsonData = new Gson().toJson(statisticsData);
                // Passes the JSON to mHandler with what 0, so the send and the delete run on the
                // handler's thread instead of this worker.
                Message message = Message.obtain();
                message.obj = jsonData;
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 发送统计数据并清空本地记录
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A Handler built with no arguments uses the Looper of the thread that constructs the
            // activity, so this code runs there.
            super.handleMessage(msg);
            // Only what 0 is acted on; any other message is ignored.
            switch (msg.what) {
                case 0:
                    String jsonData = (String) msg.obj;
                    StatisticsModel.sendStatistics(jsonData);
                    // After sendStatistics returns, all PageTime rows are removed, so the next
                    // upload starts from an empty table.
                    deleteData();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("ContentValues", "销毁: " + getInstance());
        // Stops screen updates and MyService when the page is destroyed, so a later screen-off
        // does not start the service from this page.
        mScreenObserver.stopScreenStateUpdate();
        stopService(new Intent(this, MyService.class));
    }



    /**
     * The returned activity is the ScreenObserver's context, the key into "allId", the context for
     * launching LoginActivity and the page finished on timeout.
     */
    public abstract Activity getInstance();
}
