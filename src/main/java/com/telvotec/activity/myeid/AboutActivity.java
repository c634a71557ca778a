/*
 * Shows the app's about screen. onCreate binds the views and labels the installed version.
 * initData then fills the website, official account, phone and group rows from a JSON copy cached
 * in shared preferences under "about_us", if there is one, and in both cases also requests the
 * same data from the network. The cached copy's version is kept in sp_version, so the network
 * reply only redraws the rows when nothing was cached or its version differs. Clicks go through
 * onClick to close the screen, run the version check, open the website, or place a call; the
 * version checker reports back through the OnSameVersionListerner methods.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotec.base.BaseActivity;
import com.telvotec.bean.AboutUs;
import com.telvotec.callback.AboutUsCallBack;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.engine.VersionUpdate;
import com.telvotec.inter.OnSameVersionListerner;
import com.telvotec.utils.SPUtilsNew;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/*
 * 关于我们页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, OnSameVersionListerner{
    private LinearLayout ll_main, ib_arrows;
    private TextView tv_title, tv_versioninfo,tv_wxnum;
    private LinearLayout ll_check;
    private TextView tv_web,tv_business,tv_qq;
    private RelativeLayout rl_web,rl_business;
    /**
     * Both are set by loadData and read by onClick, so the web and phone rows get their click
     * listeners only once data has been loaded.
     */
    private String officialWebsite,business;//公司官网,公司热线
    /**
     * -1 means no cached copy was parsed; otherwise it holds the cached copy's version number for
     * comparison in onResponse.
     */
    private int sp_version = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();

        initData();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    private void initData() {
        //获取sp里面是否有相关的信息，如果有，就先加载，然后都进行网络获取数据

        String about_us = (String) SPUtilsNew.get(AboutActivity.this, "about_us", "");

        // An empty string is the default returned when nothing is stored under "about_us", so this
        // branch means there is no cached copy.
        if (TextUtils.equals("", about_us)) { //值为空
            requestNet();


        } else {//有值
            // The cached copy is shown at once, and the network reply may then replace it.
            AboutUs aboutUs = new Gson().fromJson(about_us, AboutUs.class);
            sp_version = aboutUs.getVersion();
            loadData(aboutUs);
            //进行网络请求
            requestNet();



        }

    }

    //进行网络请求
    private void requestNet() {
        OkHttpUtils.get()
                .url("https://service.example/static/about.json")
                .build()
                .execute(new AboutUsCallBack(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // The error is passed on as text, and the rows keep whatever the cache
                        // showed.
                        ErrorUtils.serviceError(e.toString());

                    }

                    @Override
                    public void onResponse(AboutUs response, int id) {

                        // Example: cached version 3 and a reply of version 3 leaves the rows as
                        // they are; a reply of version 4, or any reply when sp_version is still
                        // -1, calls loadData.
                        if (sp_version == -1 || sp_version != response.getVersion()) {
                            loadData(response);

                        }
                    }



                });
    }
    private void initView() {
        ll_main = findViewById(R.id.ll_main);
        ib_arrows = findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("e证在手");
        ib_arrows.setOnClickListener(this);
        tv_versioninfo = findViewById(R.id.tv_versioninfo);
        tv_versioninfo.setText("版本信息V" + getLocalVersionName());
        ll_check = findViewById(R.id.ll_check);
        ll_check.setOnClickListener(this);

        tv_web = findViewById(R.id.tv_web);
        rl_web = findViewById(R.id.rl_web);

        tv_wxnum = findViewById(R.id.tv_wxnum);

        tv_business = findViewById(R.id.tv_business);
        rl_business = findViewById(R.id.rl_business);

        tv_qq =  findViewById(R.id.tv_qq);

    }

    /**
     * Overwrites the four text rows and wires the web and business rows; it can run twice per
     * screen, once from the cache and once from the network.
     */
    private void loadData(AboutUs aboutUs) {
        //公司官方网址
        officialWebsite = aboutUs.getAboutUs().getOfficialWebsite();
        tv_web.setText(officialWebsite);
        rl_web.setOnClickListener(this);
        //公众微信号
        String wechatPublicNumber = aboutUs.getAboutUs().getWechatPublicNumber();
        tv_wxnum.setText(wechatPublicNumber);

        business = aboutUs.getContactUs().getBusiness();
        tv_business.setText(business);
        rl_business.setOnClickListener(this);

        tv_qq.setText(aboutUs.getContactUs().getQqGroup());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_arrows:
                finish();
                break;
            case R.id.ll_check://更新版本
                VersionUpdate versionUpdate = new VersionUpdate(AboutActivity.this, this);
                versionUpdate.checkVersion();
                break;
            case R.id.rl_web:
                // LoadWebActivity receives the page title under "name" and the address under
                // "url_official".
                startActivity(new Intent(this, LoadWebActivity.class).putExtra("name", "官方网站").putExtra("url_official", officialWebsite));
                break;
            case R.id.rl_business:
                Log.i("ContentValues", "打电话：" +business);
                Intent intentCall = new Intent();

                // ACTION_CALL places the call directly instead of opening the dialer, using a tel:
                // URI built from business.
                intentCall.setAction("android.intent.action.CALL");
                intentCall.setData(Uri.parse("tel:" + business));
                startActivity(intentCall);
                break;

        }
    }

    @Override
    public void onSameVersion() { //版本相同时
        Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT).show();
        return;

    }

    /**
     * isMustUpdate and normalUpdate do nothing here; in this class only the same-version result
     * shows a message.
     */
    @Override
    public void isMustUpdate() {

    }

    @Override
    public void normalUpdate() {

    }

    //获取当前安装版本号
    private String getLocalVersionName() {
        // Reads this package's versionName for the "版本信息V" label set in initView.
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }
}
