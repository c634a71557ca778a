/*
 * Builds the home screen from four presenter requests and routes taps on its entries to other
 * screens. onCreateView binds the views, hides the scan entry for the qr_login login type, and
 * asks HomeFragmentPresenterImpl for ad, recommend, big-image and hot data. The presenter answers
 * through the show methods of HomeFragmentContract.View, which fill the pager and the grids. The
 * big image's first result is copied into mRecommendObject so that its tap goes through the same
 * routing as recommended items. A tap on the scan entry checks the network, then Bluetooth
 * support, the manager and whether Bluetooth is on, and only then opens the QR scanner.
 */
package com.telvotec.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.eid.tools.bluetooth.BluetoothMgr;

import com.bumptech.glide.Glide;
import com.telvotec.activity.myeid.FlowActivity;
import com.telvotec.activity.myeid.HotServiceActivity;
import com.telvotec.activity.myeid.R;
import com.telvotec.activity.myeid.SysNotiActivity;
import com.telvotec.bean.BigImage;
import com.telvotec.bean.HotAd;
import com.telvotec.bean.Recommend;
import com.telvotec.contract.HomeFragmentContract;
import com.telvotec.engine.HomeHotAdapter;
import com.telvotec.presenter.HomeFragmentPresenterImpl;
import com.telvotec.ui.MyGridView;
import com.telvotec.ui.NoNetWork;
import com.telvotec.utils.AppInstall;
import com.telvotec.utils.LogUtils;
import com.telvotec.utils.NetworkUtils;
import com.telvotec.utils.SPUtils;
import com.telvotec.viewpager.AutoScrollViewPager;
import com.telvotec.viewpager.CirclePageIndicator;
import com.telvotec.viewpager.ImagePagerAdapter;
import com.zbar.lib.QrCodeActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener
        , HomeFragmentContract.View {
    @BindView(R.id.ll_scan)
    LinearLayout mLlScan;
    @BindView(R.id.image_message)
    ImageView mImageMessage;
    @BindView(R.id.scrollview)
    ScrollView mScrollview;
    @BindView(R.id.view_pager)
    AutoScrollViewPager mViewPager;
    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;
    @BindView(R.id.recommendgridview)
    MyGridView mRecommendgridview;
    @BindView(R.id.iv_fadada)
    ImageView mIvFadada;
    @BindView(R.id.hot_gridview)
    MyGridView mHotGridview;
    // 定义View对象
    private View view;
    // 定义Activity对象
    private Activity mActivity;
    private HomeFragmentContract.Presenter mPresenter;
    /**
     * Stays null until showBigImage runs, which is why the big-image tap checks it before routing.
     */
    private Recommend.ResultObject mRecommendObject;
    // 蓝牙管理
    private BluetoothMgr mBlMgr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取Activity
        mActivity = getActivity();
        //加载布局
        view = inflater.inflate(R.layout.fragment_home, null);
        // Binding must come before any use of the annotated fields below.
        ButterKnife.bind(this, view);
        // 判断登录的方式
        String login_type = (String) SPUtils.get(mActivity, "login_type", "");
        // Hiding the entry only removes it from view. onClick repeats the login-type check, so the
        // scanner is not started for qr_login even if a click arrives.
        if (TextUtils.equals(login_type, "qr_login")) {
            mLlScan.setVisibility(View.GONE);
        }
        // 滑动到顶端
        mScrollview.smoothScrollTo(0, 0);
        // 创建Presenter
        mPresenter = new HomeFragmentPresenterImpl(this);
        // 加载轮播图
        mPresenter.getAdShowInfo();
        // 加载推荐内容
        mPresenter.getRecommendInfo();
        // 加载法大大内容
        mPresenter.getBigImageInfo();
        // 加载热门服务
        mPresenter.getHotInfo();
        return view;
    }

    // 加载轮播图数据
    @Override
    public void showAdImage(List<HotAd.ResultObject> resultObjects) {
        mViewPager.setAdapter(new ImagePagerAdapter(mActivity, resultObjects));
        // The indicator is attached after the adapter is set, so it reads the pager's pages from
        // that adapter.
        mIndicator.setViewPager(mViewPager);
        /* 自动切换的时间间隔 */
        mViewPager.setInterval(2000);
        /* 滑动到边界时的处理方式 */
        mViewPager.setSlideBorderMode(2);
        /* 启用循环方式来滚动 */
        mViewPager.setCycle(true);
        /* 动画方式来滚动 */
        mViewPager.setBorderAnimation(true);
        /* 启动动画 */
        mViewPager.startAutoScroll();
    }

    // 显示GridView推荐
    @Override
    public void showRecommend(List<Recommend.ResultObject> resultObjects) {
        mRecommendgridview.setAdapter(new HomeHotAdapter(mActivity, resultObjects));
    }

    // 显示法大大大图，并保存点击时使用的对象
    @Override
    public void showBigImage(BigImage bigImage) {
        Glide.with(mActivity).load(bigImage.getResult().get(0).getBigIconNormal()).into(mIvFadada);
        // Only the first result entry is used, both for the image and for the copied fields; any
        // further entries are ignored.
        BigImage.ResultObject big_result = bigImage.getResult().get(0);
        // The fields are copied into a Recommend.ResultObject because both the FlowActivity extra
        // and controlType take that type.
        mRecommendObject = new Recommend.ResultObject();
        mRecommendObject.setAction(big_result.getAction());
        mRecommendObject.setAlerstr(big_result.getAlerstr());
        mRecommendObject.setAppId(big_result.getAppId());
        mRecommendObject.setDownurl(big_result.getDownurl());
        mRecommendObject.setHsToken(big_result.getHsToken());
        mRecommendObject.setId(big_result.getId());
        mRecommendObject.setType(big_result.getType());
        mRecommendObject.setLaunchername(big_result.getLaunchername());
        mRecommendObject.setName(big_result.getName());
        mRecommendObject.setPackagename(big_result.getPackagename());
        mRecommendObject.setOpenUrl(big_result.getOpenUrl());
        mRecommendObject.setHsToken(big_result.getHsToken());
    }

    // 显示热门服务
    @Override
    public void showHot(List<Recommend.ResultObject> resultObjects) {
        LogUtils.i("热门服务：" + resultObjects.size());
        mHotGridview.setAdapter(new HomeHotAdapter(mActivity, resultObjects));
        // A transparent selector removes the pressed highlight from hot grid cells.
        mHotGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    // 监听事件
    @OnClick({R.id.ll_scan, R.id.image_message, R.id.iv_fadada})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_scan:
                // The login type is read again here, so a qr_login session never starts the scan
                // flow.
                if (!TextUtils.equals((String) SPUtils.get(mActivity, "login_type", ""), "qr_login")) {
                    jumpCapture();
                }
                break;
            case R.id.image_message:
                startActivity(new Intent(mActivity, SysNotiActivity.class));
                break;
            case R.id.iv_fadada:
                if (mRecommendObject != null) {
                    // Only an item whose name equals this exact string goes to FlowActivity; every
                    // other name is routed by its type.
                    if (TextUtils.equals(mRecommendObject.getName(), "乌兰察布")) {
                        Intent intent = new Intent(mActivity, FlowActivity.class);
                        intent.putExtra("click_object", mRecommendObject);
                        mActivity.startActivity(intent);
                    } else {
                        // 跳转type
                        controlType(mRecommendObject);
                    }
                }
                break;
        }
    }

    // 根据type跳转
    private void controlType(Recommend.ResultObject resultObject) {
        LogUtils.i("姓名：" + resultObject.getName() + "类型：" + resultObject.getType());
        // Types 0 and 3 open HotServiceActivity, types 1 and 2 target an installed app, and any
        // other type does nothing. For example, type 2 with its package installed starts an intent
        // that carries only the item's action.
        switch (resultObject.getType()) {
            case 0:
            case 3:
                Intent intentHtml = new Intent(mActivity, HotServiceActivity.class);
                // Passing the item as an extra requires Recommend.ResultObject to be Serializable
                // or Parcelable.
                intentHtml.putExtra("click_object", resultObject);
                mActivity.startActivity(intentHtml);
                break;
            case 1:
            case 2:
                //判断App是否安装，具体怎么跳转根据接口进行
                AppInstall appInstall = new AppInstall(mActivity);
                // When the package is missing, no intent is sent and the item's alert text is
                // shown in a popup instead.
                if (appInstall.isAppInstalled(resultObject.getPackagename())) {
                    // type为1时打开应用启动页，否则按action打开页面
                    if (resultObject.getType() == 1) {
                        Intent intentAppSplash = new Intent(Intent.ACTION_MAIN);
                        intentAppSplash.addCategory(Intent.CATEGORY_LAUNCHER);
                        // The explicit component is built from the item's package name and
                        // launcher class name, so both must be set for type 1.
                        ComponentName componentName = new ComponentName(resultObject.getPackagename(),
                                resultObject.getLaunchername());
                        intentAppSplash.setComponent(componentName);
                        mActivity.startActivity(intentAppSplash);
                    } else {
                        Intent intentAppPage = new Intent();
                        intentAppPage.setAction(resultObject.getAction());
                        mActivity.startActivity(intentAppPage);
                    }
                } else {
                    appInstall.showPop(resultObject.getAlerstr());
                }
                break;
        }
    }

    public void jumpCapture() {
        // The network check runs first; without a connection, Bluetooth is never queried.
        if (NetworkUtils.isConnected()) {
            initBLE();
        } else {
            NoNetWork.showNoNet(mActivity, "网络无连接");
        }
    }

    /**
     * 初始化蓝牙设备
     */
    private void initBLE() {
        // 判断是否支持蓝牙
        if (BluetoothMgr.isSupportedBLE(mActivity)) {
            // 从BluetoothMgr单例初始化
            mBlMgr = BluetoothMgr.getInstance(mActivity);
            //没有获取到蓝牙管理
            if (null == mBlMgr) {
                // When getInstance returns null the flow ends with this message, so searchBle is
                // only reached with a non-null manager.
                Toast.makeText(mActivity, "您手机的版本不正确", Toast.LENGTH_SHORT)
                        .show();
            } else {
                searchBle();
            }
        } else {
            Toast.makeText(mActivity, "您的手机不支持蓝牙", Toast.LENGTH_SHORT).show();
        }
    }

    // 蓝牙可用时打开二维码扫描
    private void searchBle() {
        //判断蓝牙是否可用
        if (!mBlMgr.isEnabled()) {
            Log.i("ContentValues", "蓝牙不可用");
            // 蓝牙不可用，给出提示
            notifyBTNotOpen();
        } else {
            try {
                // The scanner receives its parameters as a JSON string under qrparam, with a
                // handler entry that names a class by its fully qualified name.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("handler", "com.telvotec.engine.MyHandler");
                Intent intent = new Intent(mActivity, QrCodeActivity.class);
                intent.putExtra("qrparam", jsonObject.toString());
                startActivity(intent);
            } catch (JSONException e) {
                // If building the JSON fails, the stack trace is printed and the scanner is not
                // opened.
                e.printStackTrace();
            }
        }
    }

    // 当蓝牙不可用的时候，给出提示，并引导进入蓝牙开启界面
    private void notifyBTNotOpen() {
        // 创建提示对话框
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                mActivity);
        builder.setTitle("提示:");
        builder.setMessage("需要开启蓝牙功能，是否进行设置？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the settings screen is launched.
                dialog.dismiss();
                openBTSettings();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // With cancelling turned off, back presses and outside taps do not close the dialog; the
        // user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    // 打开蓝牙设置活动
    private void openBTSettings() {
        Intent i = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK starts the system Bluetooth settings in a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * 获取自身引用
     */
    @Override
    public Fragment getInstance() {
        // Returns this fragment itself to satisfy the getInstance method that HomeFragment
        // overrides.
        return this;
    }
}
