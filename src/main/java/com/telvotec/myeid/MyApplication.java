/*
 * Sets up process-wide services at app start, then uploads stored page-visit statistics. onCreate
 * starts push, clears preference and cache data, and builds one OkHttpClient with a bundled
 * certificate, a host-name list and 10-second timeouts. OkHttpUtils and Glide both use that
 * client. It then initializes the greenDAO database and calls sendData. sendData builds JSON from
 * every PageTime row and the saved user row on a worker thread and posts it to mHandler, which
 * sends it to StatisticsModel on the main thread and then deletes the local rows.
 */
package com.telvotec.myeid;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.telvotec.bean.StatisticsData;
import com.telvotec.db.GreenDaoHelper;
import com.telvotec.db.PageTime;
import com.telvotec.db.PageTimeDao;
import com.telvotec.db.User;
import com.telvotec.db.UserDao;
import com.telvotec.model.StatisticsModel;
import com.telvotec.utils.CatchUtils;
import com.telvotec.utils.LogUtils;
import com.telvotec.utils.SPIdUtils;
import com.telvotec.utils.SPUtils;
import com.telvotec.utils.Utils;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

public class MyApplication extends Application {

    /**
     * Set to the application instance in onCreate so static code elsewhere can reach a Context; it
     * is null until then.
     */
    public static Context mContext;
    /**
     * Set in sendData; deleteData is only reached through a message posted after sendData's worker
     * starts, so by then this is set.
     */
    private PageTimeDao mPageTimeDao;
    /**
     * Read on the main thread before the worker starts; the worker takes the id from this field.
     */
    private String mRecordId;
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        //开启调试模式
        JPushInterface.setDebugMode(true);
        //初始化
        JPushInterface.init(this);

        //清空sp数据
        SPUtils.clear(getApplicationContext());

        //okhhtp配置
        try {
            // Asset names of certificates for the SSL factory; one stream is opened per name, so
            // adding a name here adds a certificate.
            String[] certificates={"eidsp.cer"};
            InputStream[] inputStreams = new InputStream[certificates.length];
            for (int i = 0; i < certificates.length; i++) {
                inputStreams[i] = getAssets().open(certificates[i]);
            }
            HttpsUtils.SSLParams sslParams =
                    HttpsUtils.getSslSocketFactory(inputStreams,null,null);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // Every host name checked is logged, so a rejected name can be found
                            // in the log.
                            LogUtils.i(hostname);
                            switch (hostname) {
                                case "service.example":
                                case "api-server.example":
                                case "api.backend.example":
                                case "api.example":
                                case "api.portal.example":
                                case "app-server.example":
                                case "credit.example":
                                case "eid-service.example":
                                case "exchange-server.example":
                                case "health.example":
                                case "order.example":
                                case "partner-site.example":
                                case "partner.example":
                                case "server.example":
                                case "updates.example":
                                case "qr.qrservice.example":
                                case "static.qrservice.example":
                                case "info-site.example":
                                case "www.partner.example":
                                    return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                                // Any other host returns false, so connections to it fail
                                // verification.
                                default:
                                    return false;

                            }
                        }
                    })
                    .sslSocketFactory(sslParams.sSLSocketFactory,sslParams.trustManager)
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .build();
            // Makes this client the one OkHttpUtils requests use.
            OkHttpUtils.initClient(okHttpClient);


            // Routes Glide image loads through the same client, so images get the same
            // certificate, host list and timeouts as API calls.
            Glide.get(this).register(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(okHttpClient));
        } catch (IOException e) {
            // If an asset cannot be opened, the error is only printed, neither OkHttpUtils nor
            // Glide receives this client, and startup carries on.
            e.printStackTrace();
        }
       // Glide requires disk-cache clearing off the main thread, hence the separate thread;
       // clearMemory below must stay on the main thread.
       new Thread(){
           @Override
           public void run() {
               super.run();
               Glide.get(getApplicationContext()).clearDiskCache();
           }
       }.start();
        Glide.get(getApplicationContext()).clearMemory();

        CatchUtils.clear(getApplicationContext());
        //工具类初始化
        Utils.init(this);
        //Stetho可视化工具
        Stetho.initializeWithDefaults(this);
        new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
        //greenDao数据库初始化
        mContext = this;
        GreenDaoHelper.initDatabase();
        // sendData reads through the DAO session, so it has to run after initDatabase.
        sendData();

    }

    /**
     * Does nothing when no PageTime rows exist; otherwise the upload is built on a new cached
     * thread pool.
     */
    private void sendData() {
        mPageTimeDao = GreenDaoHelper.getDaoSession().getPageTimeDao();
        if (mPageTimeDao.loadAll().size()>0){
            // An empty value means no user row is looked up and nothing is sent, so the rows stay
            // for a later start.
            mRecordId = (String) SPIdUtils.get(this, "recordId", "");
            ExecutorService executorService = Executors.newCachedThreadPool();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    StatisticsData statisticsData = new StatisticsData();
                    List<StatisticsData.DetailObject> detail = new ArrayList<>();
                    List<PageTime> pageTimes = mPageTimeDao.loadAll();
                    for (PageTime pageTime : pageTimes) {
                        StatisticsData.DetailObject detailObject = new StatisticsData.DetailObject();
                        detailObject.setCreateTime(pageTime.getCreateTime());
                        detailObject.setLeaveTime(pageTime.getLeaveTime());
                        detailObject.setPageId(pageTime.getPageId());
                        detail.add(detailObject);
                    }
                    statisticsData.setDetail(detail);
                    UserDao userDao = GreenDaoHelper.getDaoSession().getUserDao();
                    if (!TextUtils.isEmpty(mRecordId)) {
                        // The stored id is parsed as an int and widened to long for the row-id
                        // lookup, e.g. "3" loads row 3.
                        long id = Integer.parseInt(mRecordId);
                        User user = userDao.loadByRowId(id);
                        // With no matching user row no message is posted, so nothing is uploaded
                        // or deleted.
                        if (user != null) {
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
                            Message message = Message.obtain();
                            message.obj = json;
                            message.what = 0;
                            // This code runs on a pool thread, so the JSON is handed to the
                            // main-thread handler instead of being sent here.
                            mHandler.sendMessage(message);
                        }
                    }
                }
            });
        }


    }
    /**
     * Removes every PageTime and User row, so the next start only uploads visits recorded after
     * this.
     */
    private void deleteData(){
        mPageTimeDao.deleteAll();
        UserDao userDao = GreenDaoHelper.getDaoSession().getUserDao();
        userDao.deleteAll();
    }
    /**
     * Created without a Looper argument while the application is constructed, so its messages are
     * handled on the main thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String json = (String) msg.obj;
                    StatisticsModel.sendStatistics(json);
                    // Rows are deleted right after sendStatistics returns; no result from it is
                    // checked here.
                    deleteData();

                    break;
            }
        }
    };
}
