/*
 * Startup has two paths. A worker thread looks up the public IP and passes it through mHandler to
 * the main thread, where a local User row is saved and the statistics JSON is sent. VersionUpdate
 * reports back through onSameVersion, isMustUpdate or normalUpdate. When the version is current, a
 * login-success popup appears 200 ms later. The presenter then drives a 10-second countdown
 * through startCountDown and cancelCountDown that closes the popup. The back key exits only when
 * pressed twice within 2 seconds.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvotec.base.BaseActivity;
import com.telvotec.bean.StatisticsData;
import com.telvotec.contract.MainContract;
import com.telvotec.db.GreenDaoHelper;
import com.telvotec.db.User;
import com.telvotec.db.UserDao;
import com.telvotec.engine.VersionUpdate;
import com.telvotec.fragment.FindFragment;
import com.telvotec.fragment.HomeFragment;
import com.telvotec.fragment.MyFragment;
import com.telvotec.fragment.MyServiceFragment;
import com.telvotec.fragment.ServiceFragment;
import com.telvotec.fragment.state.HomeState;
import com.telvotec.fragment.state.MyServiceState;
import com.telvotec.fragment.state.StateContext;
import com.telvotec.inter.OnSameVersionListerner;
import com.telvotec.model.StatisticsModel;
import com.telvotec.myeid.MyApplication;
import com.telvotec.presenter.MainPresenterImpl;
import com.telvotec.utils.DateUtils;
import com.telvotec.utils.LocalVersionUtils;
import com.telvotec.utils.NetworkUtils;
import com.telvotec.utils.SPIdUtils;
import com.telvotec.utils.SPUtils;
import com.telvotec.utils.SPUtilsSplash;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tab host. It swaps the home, service, find, attention and my fragments into home_frame, checks
 * the version and records usage statistics.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, MainContract.View, OnSameVersionListerner {

    @BindView(R.id.rb_home)
    RadioButton mRbHome;
    @BindView(R.id.rb_service)
    RadioButton mRbService;
    @BindView(R.id.rb_my)
    RadioButton mRbMy;
    @BindView(R.id.rg_group)
    RadioGroup mRgGroup;
    @BindView(R.id.home_frame)
    FrameLayout mHomeFrame;
    /**
     * Points at the latest created MainActivity from onCreate onward, for code outside this class.
     */
    public static Activity instance;
    /**
     * Set by isMustUpdate and cleared by normalUpdate. While true, every onResume runs the version
     * check again.
     */
    private Boolean mustUpdate = false;
    private StateContext mStateContext;
    /**
     * The home tab reuses this one instance. Every other tab gets a new fragment on each
     * selection.
     */
    private HomeFragment homeFragment;
    private MainContract.Presenter mPresenter;
    private PopupWindow popupWindow;
    private TextView tv_login_success;
    @BindView(R.id.ll_main)
    LinearLayout mLlMain;
    /**
     * Creation time of this screen, sent as the single detail entry of the statistics record.
     */
    private String mCreateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        mStateContext = StateContext.getInstantce();
        mCreateTime = DateUtils.getCurrentTime();
        /********************************保存统计数据*************************************************/
        new Thread() {
            @Override
            public void run() {
                super.run();
                //获取ip地址
                String netIp = NetworkUtils.getNetIp();
                // The IP lookup stays off the main thread. The result travels as a what=0 message,
                // so saveUserInfo runs on the handler's thread.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = netIp;
                mHandler.sendMessage(msg);
            }
        }.start();
        // The presenter must exist before the version check starts, because the popup path it
        // triggers calls mPresenter.countDown.
        mPresenter = new MainPresenterImpl(this);
        VersionUpdate versionUpdate = new VersionUpdate(this, this);
        versionUpdate.checkVersion();
        instance = this;
        // Every tab icon gets the same checked/normal tint treatment from setSelectTab.
        setSelectTab(mRbHome, R.drawable.home);
        setSelectTab(mRbService, R.drawable.service);
        setSelectTab(mRbMy, R.drawable.my);
        setSelectTab((RadioButton) findViewById(R.id.rb_find), R.drawable.find);
        setSelectTab((RadioButton) findViewById(R.id.rb_attention), R.drawable.attention);
        // The listener fires only on later changes, so the initial home state and fragment are set
        // directly below.
        mRgGroup.setOnCheckedChangeListener(this);
        mStateContext.setState(new HomeState());
        homeFragment = new HomeFragment();
        initFragment(homeFragment);
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    /**
     * Created without an explicit Looper while the activity is constructed on the main thread, so
     * messages are handled there. Only what=0 is acted on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String netIp = (String) msg.obj;
                    saveUserInfo(netIp);
                    break;
            }
        }
    };

    /**
     * Reads the ids from two preference stores, inserts one User row and remembers its row id as
     * "recordId". It then sends the same values as statistics JSON with one detail entry for page
     * "1". Missing preferences become empty strings, not nulls.
     */
    private void saveUserInfo(String netIp) {
        String appeidcode = (String) SPUtils.get(this, "app_eid_code", "");
        String idhash = (String) SPUtils.get(this, "idhash", "");
        UserDao userDao = GreenDaoHelper.getDaoSession().getUserDao();
        String phone_id = (String) SPUtilsSplash.get(MyApplication.mContext, "phone_id", "");
        String phone_id_createtime = (String) SPUtilsSplash.get(MyApplication.mContext, "phone_id_createtime", "");
        String lon_lat = (String) SPUtilsSplash.get(MyApplication.mContext, "lon_lat", "");
        String altitude = (String) SPUtilsSplash.get(MyApplication.mContext, "altitude", "");
        User user = new User(netIp, appeidcode, "e证", LocalVersionUtils.getLocalVersionName(this), idhash, NetworkUtils.getIPAddress(true),
                Build.MODEL, NetworkUtils.getNetworkType().toString(),
                "android", Build.VERSION.RELEASE, phone_id, phone_id_createtime, lon_lat, altitude);
        // The long row id is narrowed to int and stored as a decimal string; for example, row 42
        // is saved as "42".
        int insert = (int) userDao.insert(user);
        SPIdUtils.put(this,"recordId","" + insert);

        //上传统计数据
        StatisticsData statisticsData = new StatisticsData();
        statisticsData.setAddress(netIp);
        statisticsData.setAppeidcode(appeidcode);
        statisticsData.setIdhash(idhash);
        statisticsData.setEtype("e证");
        statisticsData.setEtypeVersion(LocalVersionUtils.getLocalVersionName(this));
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
        detailObject.setCreateTime(mCreateTime);
        detailObject.setPageId("1");
        list.add(detailObject);
        statisticsData.setDetail(list);
        String json = new Gson().toJson(statisticsData);
        StatisticsModel.sendStatistics(json);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only re-checks while a forced update is pending.
        if (mustUpdate) {
            VersionUpdate versionUpdate = new VersionUpdate(this, this);
            versionUpdate.checkVersion();
        }
    }

    /**
     * True for 2 seconds after the first back press. Reset by a Timer thread.
     */
    private Boolean isExit = false;


    @Override
    public void onSameVersion() {
        // A new Handler created here posts to the main thread. The 200 ms delay runs before the
        // popup is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLogSuccess();
            }
        }, 200);

    }

    @Override
    public void isMustUpdate() {
        mustUpdate = true;
    }

    @Override
    public void normalUpdate() {
        mustUpdate = false;
    }

    /**
     * Wraps the icon so it is tinted bottom_checked when the button is checked and bottom_normal
     * otherwise. It then places the icon above the button text.
     */
    private void setSelectTab(RadioButton radioButton, int id) {
        Drawable drawable = ContextCompat.getDrawable(this, id);
        // 创建两种状态的着色器
        int[] colors = new int[]{
                ContextCompat.getColor(this, R.color.bottom_checked),
                ContextCompat.getColor(this, R.color.bottom_normal),
        };
        // 设置状态
        int[][] states = new int[2][];
        // The checked spec must come first: state lists pick the first match, and the empty spec
        // matches every state.
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        // 给矢量图设置着色器
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states[0], drawable);
        stateListDrawable.addState(states[1], drawable);
        Drawable.ConstantState state = stateListDrawable.getConstantState();
        // A new, mutated copy is tinted so the tint does not spread to other users of the same
        // resource drawable.
        drawable = DrawableCompat.wrap(state == null ? stateListDrawable : state.newDrawable()).mutate();
        DrawableCompat.setTintList(drawable, colorList);
        radioButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only home and service update the shared StateContext. The find, attention and my tabs
        // leave the previous state in place. The attention tab shows a ServiceFragment.
        switch (checkedId) {
            case R.id.rb_home:
                initFragment(homeFragment);
                mStateContext.setState(new HomeState());
                break;
            case R.id.rb_service:
                initFragment(new MyServiceFragment());
                mStateContext.setState(new MyServiceState());
                break;
            case R.id.rb_find:
                initFragment(new FindFragment());
                break;
            case R.id.rb_attention:
                initFragment(new ServiceFragment());
                break;
            case R.id.rb_my:
                initFragment(new MyFragment());
                break;
        }
    }

    /**
     * Replace removes whatever fragment home_frame held. The commit is applied asynchronously.
     */
    private void initFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_frame, fragment);
        transaction.commit();
    }

    /**
     * 显示弹窗（登录成功）
     */
    private void showLogSuccess() {
        //获取contentview的view对象
        View view = View.inflate(MainActivity.this, R.layout.login_success, null);
        tv_login_success = view.findViewById(R.id.tv_login_success);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //将popupwindow获取焦点（为true时可以获取到焦点，false不可以获取到焦点只可以点击）
        popupWindow.setFocusable(true);
        //能点击外部消失，为false时，不能点击消失，不影响你点击contentview中view消失（可以点击上下文）
        popupWindow.setOutsideTouchable(true);
        // The popup needs a non-null background for the outside-touch dismissal set above to take
        // effect.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(mLlMain, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams layoutParams = MainActivity.this.getWindow().getAttributes();
        // Dims the activity window to half opacity while the popup is up. The dismiss listener
        // below restores the full alpha of 1.
        layoutParams.alpha = 0.5f;
        MainActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        MainActivity.this.getWindow().setAttributes(layoutParams);
        //当popupwindow消失的时候设置背景为正常背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = MainActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                MainActivity.this.getWindow().setAttributes(lp);
            }
        });

        //窗口中的点击事件
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing by hand also stops the countdown, so onFinish cannot dismiss the popup a
                // second time.
                popupWindow.dismiss();
                mPresenter.noCountDown();
            }
        });

        // The presenter starts the auto-close timer; startCountDown below builds it.
        mPresenter.countDown();
    }

    @Override
    public CountDownTimer startCountDown() {
        // Runs 10000 ms with 1000 ms ticks. Ticks do nothing; only onFinish acts, dismissing the
        // popup and stopping the countdown in the presenter after 10 seconds.
        CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                popupWindow.dismiss();
                mPresenter.noCountDown();
            }
        };
        countDownTimer.start();
        return countDownTimer;
    }

    @Override
    protected void onDestroy() {
        // 登录成功弹窗及其倒计时随页面释放
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            mPresenter.noCountDown();
        }
        super.onDestroy();
    }

    @Override
    public void cancelCountDown(CountDownTimer countDownTimer) {
        countDownTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called and false is returned for every key. Back presses
        // therefore go only through exitByDoubleClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByDoubleClick();
        }
        return false;
    }

    private void exitByDoubleClick() {
        // A second press within the 2-second window finishes and ends the process. With presses at
        // 0 s and 1.5 s the app exits. With presses at 0 s and 2.5 s the second press only re-arms
        // the window.
        Timer tExit;
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出应用程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            finish();
            System.exit(0);
        }
    }

}
