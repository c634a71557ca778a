/*
 * Records how long each subclass fragment stays on screen and uploads the records in batches.
 * onResume stamps the start time. onStop stamps the leave time, finds the page id for the
 * subclass's class name in a JSON map stored under "allId", and inserts a PageTime row carrying
 * the stored recordId. When the returned row id is a multiple of ten, sendData builds a
 * StatisticsData on a worker thread from every stored row plus the user whose row id equals
 * recordId. It passes the JSON to mHandler, which sends it and then deletes all rows.
 */
package com.telvotec.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telvotec.bean.StatisticsData;
import com.telvotec.db.GreenDaoHelper;
import com.telvotec.db.PageTime;
import com.telvotec.db.PageTimeDao;
import com.telvotec.db.User;
import com.telvotec.db.UserDao;
import com.telvotec.model.StatisticsModel;
import com.telvotec.utils.DateUtils;
import com.telvotec.utils.SPIdUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类fragment,用来做界面停留时间的统计
 */

public abstract class BaseFragment extends Fragment {
    private Activity mActivity;
    private String mCreateTime;
    private String mLeaveTime;
    private String mPageId;
    private String mRecordId;
    private PageTime mPageTime;
    private PageTimeDao mPageTimeDao;
    private JSONObject mJsonObject;
    private Fragment mInstance;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there rather than on the worker.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled, which is the value sendData uses.
            switch (msg.what) {
                case 0:
                    String jsonData = (String) msg.obj;
                    //发送json到服务器
                    StatisticsModel.sendStatistics(jsonData);
                    //把数据库的清空
                    deleteData();
                    // All rows are cleared right after the send call returns, on the handler's
                    // thread.
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // onStop uses mActivity and mPageTimeDao, so it depends on onResume having run first.
        mActivity = getActivity();
        //获取数据
        mPageTimeDao = GreenDaoHelper.getDaoSession().getPageTimeDao();
        //获取当前时间
        mCreateTime = DateUtils.getCurrentTime();

    }

    @Override
    public void onStop() {
        super.onStop();
        //获取离开时间
        mPageId = "";
        mLeaveTime = DateUtils.getCurrentTime();
        //子类fragment调用getInstance()返回this
        mInstance = getInstance();
        // 获取资源文件的map，目的是通过取当前fragment的全路径类名来获取对应的page id
        String allId = (String) SPIdUtils.get(mActivity, "allId", "");
        try {
            mJsonObject = new JSONObject(allId);
            // getString throws JSONException when the class name has no entry; the catch below
            // then skips the insert.
            mPageId = mJsonObject.getString(mInstance.getClass().getName());

            //判断该界面的page id是不是有
            if (!TextUtils.isEmpty(mPageId)) {
                //先获取recordId
                mRecordId = (String) SPIdUtils.get(mActivity, "recordId", "");
                mPageTime = new PageTime();
                mPageTime.setRecordId(mRecordId);
                mPageTime.setCreateTime(mCreateTime);
                mPageTime.setLeaveTime(mLeaveTime);
                mPageTime.setPageId(mPageId);
                // insert returns the new row id; for example, an id of 20 triggers a send and 21
                // does not.
                int rowId = (int) mPageTimeDao.insert(mPageTime);
                //每添加十条数据就发送一次
                if (rowId % 10 == 0) {
                    sendData();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除本地数据库的数据
     */
    private void deleteData() {
        mPageTimeDao.deleteAll();
    }


    /**
     * 发送用户停留的数据
     */
    private void sendData() {
        //数据为user里面的信息加上PageTime集合
        //开启子线程查数据库，发送到主线程
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                StatisticsData statisticsData = new StatisticsData();
                List<StatisticsData.DetailObject> detail = new ArrayList<>();
                // loadAll reads every stored row, including rows written by other pages since the
                // last clear.
                List<PageTime> pageTimes = mPageTimeDao.loadAll();
                for (PageTime pageTime : pageTimes) {
                    StatisticsData.DetailObject detailObject = new StatisticsData.DetailObject();
                    detailObject.setCreateTime(pageTime.getCreateTime());
                    detailObject.setLeaveTime(pageTime.getLeaveTime());
                    detailObject.setPageId(pageTime.getPageId());
                    detail.add(detailObject);
                }
                statisticsData.setDetail(detail);
                //查询用户信息
                UserDao userDao = GreenDaoHelper.getDaoSession().getUserDao();
                // The recordId string is parsed as an int, widened to long, and used as the user's
                // row id.
                long id = Integer.parseInt(mRecordId);
                User user = userDao.loadByRowId(id);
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
                String jsonData = new Gson().toJson(statisticsData);

                // Message.obtain takes a message from the shared pool.
                Message message = Message.obtain();
                message.obj = jsonData;
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 由每个子类fragment实现，返回子类fragment实例
     *
     * @return Instance
     */
    public abstract Fragment getInstance();
}
