/*
 * Builds and sends one page-visit statistics record. It combines device, app and network details
 * and values saved in SPUtilsSplash with a single detail entry made from the caller's createTime
 * and pageId. getAddress fetches the public network address on a worker thread and hands it to
 * mHandler, so mNetIp is written on the handler's thread. record sends whatever mNetIp holds when
 * it is called, so the lookup must have finished for the address to be included.
 */
package com.telvotec.engine;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.telvotec.bean.StatisticsData;
import com.telvotec.model.StatisticsModel;
import com.telvotec.myeid.MyApplication;
import com.telvotec.utils.DateUtils;
import com.telvotec.utils.LocalVersionUtils;
import com.telvotec.utils.NetworkUtils;
import com.telvotec.utils.SPUtilsSplash;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ButtonRecord {
    /**
     * Written only by mHandler and read by record.
     */
    private String mNetIp = "";

    public void record(Context context, String createTime, String pageId) {

        String phone_id = (String) SPUtilsSplash.get(MyApplication.mContext, "phone_id", "");
        String phone_id_createtime = (String) SPUtilsSplash.get(MyApplication.mContext, "phone_id_createtime", "");
        String lon_lat = (String) SPUtilsSplash.get(MyApplication.mContext, "lon_lat", "");
        String altitude = (String) SPUtilsSplash.get(MyApplication.mContext, "altitude", "");
        // The leave time is the moment record runs, paired with the createTime the caller passes
        // in.
        String leaveTime = DateUtils.getCurrentTime();

        StatisticsData statisticsData = new StatisticsData();
        statisticsData.setAddress(mNetIp);
        statisticsData.setEtype("e证");
        statisticsData.setEtypeVersion(LocalVersionUtils.getLocalVersionName(context));
        statisticsData.setModel(Build.MODEL);
        statisticsData.setNet(NetworkUtils.getNetworkType().toString());
        statisticsData.setSystem("android");
        statisticsData.setIp(NetworkUtils.getIPAddress(true));
        statisticsData.setSystem_version(Build.VERSION.RELEASE);

        statisticsData.setLon_lat(lon_lat);
        statisticsData.setAltitude(altitude);
        statisticsData.setPhone_id(phone_id);
        statisticsData.setPhone_id_createtime(phone_id_createtime);

        List<StatisticsData.DetailObject> list = new ArrayList<>();

        StatisticsData.DetailObject detailObject = new StatisticsData.DetailObject();
        detailObject.setCreateTime(createTime);
        detailObject.setLeaveTime(leaveTime);
        detailObject.setPageId(pageId);
        list.add(detailObject);
        statisticsData.setDetail(list);

        // The record is serialized with Gson and handed to StatisticsModel; nothing here waits for
        // the result or checks it.
        StatisticsModel.sendStatistics(new Gson().toJson(statisticsData));
    }

    public void getAddress() {
        new Thread() {

            public void run() {
                super.run();
                String netIp = NetworkUtils.getNetIp();

                // The address goes back through mHandler so mNetIp is assigned on the handler's
                // thread, not on this worker thread.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = netIp;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Made with the no-argument constructor, this handler binds to the looper of the thread that
     * constructs ButtonRecord, so that thread needs a looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mNetIp = (String) msg.obj;
                    break;
                default:
                    break;
            }
        }
    };
}
