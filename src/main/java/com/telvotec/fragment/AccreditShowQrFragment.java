/*
 * Shows an authorization QR image whose URL comes from a presenter, and renews it every two
 * minutes. onCreateView and the refresh click ask the presenter for a URL, and the presenter
 * answers through showQrImage. showQrImage loads the image with Glide, swaps the spinner for the
 * image once it is ready, starts a 120-second timer whose finish requests a new code, and restarts
 * a screenshot listener that posts a "SCREEN" event on the EventBus. On each load after the first,
 * the refresh row shows "已更新" for two seconds. Both timers are cancelled on refresh and on
 * destroy; the listener is stopped on pause and on destroy.
 */
package com.telvotec.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.telvotec.activity.myeid.R;
import com.telvotec.bean.EventMessage.ScreenMessage;
import com.telvotec.contract.AccreditFragmentContract;
import com.telvotec.engine.ScreenShotListenManager;
import com.telvotec.myeid.MyApplication;
import com.telvotec.presenter.AccreditFragmentPresenterImpl;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 展示二维码
 */

public class AccreditShowQrFragment extends Fragment implements AccreditFragmentContract.View {
    @BindView(R.id.iv_qrcode)
    ImageView mIvQrcode;
    @BindView(R.id.iv_refresh)
    ImageView mIvRefresh;
    @BindView(R.id.tv_refresh)
    TextView mTvRefresh;
    @BindView(R.id.ll_refresh)
    LinearLayout mLlRefresh;
    @BindView(R.id.progressbar_circular)
    CircularProgressBar mProgressbarCircular;
    private Activity mActivity;
    private AccreditFragmentContract.Presenter mPresenter;
    /**
     * The renewal timer; authCount replaces it on each image.
     */
    private CountDownTimer mCountDownTimer;
    //首次加载后为true，之后再获取到二维码时显示"已更新"
    private Boolean mQrShown=false;
    /**
     * Short timer that puts the refresh row back to its normal icon and text.
     */
    private CountDownTimer mRefreshCount;
    private ScreenShotListenManager mManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_showqr, null);
        ButterKnife.bind(this, view);
        // The spinner stays visible and the code hidden until Glide reports the image ready.
        mProgressbarCircular.setVisibility(View.VISIBLE);
        mIvQrcode.setVisibility(View.INVISIBLE);
        mPresenter = new AccreditFragmentPresenterImpl(this);
        mPresenter.getQrImageUrl();
        return view;
    }


    @OnClick(R.id.ll_refresh)
    public void onClick() {
        // Cancelling first stops the old renewal timer from firing a second request alongside this
        // one.
        cancel();
        mProgressbarCircular.setVisibility(View.VISIBLE);
        mIvQrcode.setVisibility(View.INVISIBLE);
        mPresenter.getQrImageUrl();
    }

    @Override
    public void showQrImage(String imageUrl) {

        // Loading is asynchronous; the visibility swap happens only in onResourceReady, that is,
        // once the image has loaded.
        Glide.with(mActivity).load(imageUrl).into(new GlideDrawableImageViewTarget(mIvQrcode) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                mProgressbarCircular.setVisibility(View.INVISIBLE);
                mIvQrcode.setVisibility(View.VISIBLE);
            }
        });
        // False only for the first image, so the "已更新" notice is skipped on the initial load and
        // shown for each later one, whether the timer or a click caused it.
        if (mQrShown) {
            updateStatus();
        }
        mQrShown=true;
        authCount(120);
        //截屏的实现
        setScreenShot();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mManager != null) {
            mManager.stopListen();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timers are stopped so their onFinish cannot touch views or request a new code after
        // destroy, and a listener a refresh started after onPause is stopped too.
        cancel();
        if (mManager != null) {
            mManager.stopListen();
        }
    }

    private void updateStatus() {
        mIvRefresh.setImageResource(R.drawable.refreshsuccess);
        mTvRefresh.setText("已更新");
        // 2 seconds, so the notice lasts 2000 ms.
        startCount(2);
    }

    private void setScreenShot() {
        // The previous manager is stopped before it is replaced, so repeated refreshes leave only
        // one active listener.
        if (mManager != null) {
            mManager.stopListen();
        }
        // Built with the application context rather than mActivity.
        mManager = ScreenShotListenManager.newInstance(MyApplication.mContext);
        mManager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        Log.i("测试", "截屏啦---");
                        ScreenMessage screenMessage = new ScreenMessage();
                        screenMessage.setMessage("SCREEN");
                        EventBus.getDefault().post(screenMessage);
                    }
                }
        );
        mManager.startListen();
    }

    private void startCount(int time) {
        // time seconds in total, with 1000 ms ticks; onTick is empty and only onFinish matters.
        // For example, 2 gives 2000 ms.
        mRefreshCount = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mIvRefresh.setImageResource(R.drawable.refresh);
                mTvRefresh.setText("授权二维码每两分钟更新，请当面使用勿泄露");
                mRefreshCount.cancel();
            }
        };
        mRefreshCount.start();
    }

    /**
     * 倒计时结束后重新获取二维码
     *
     * @param time
     */
    private void authCount(int time) {
        // authCount(120) gives 120000 ms, two minutes.
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mCountDownTimer.cancel();
                mProgressbarCircular.setVisibility(View.VISIBLE);
                mIvQrcode.setVisibility(View.INVISIBLE);
                // The request comes back through showQrImage, which starts the next timer; this is
                // how the renewal loop continues.
                mPresenter.getQrImageUrl();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Either timer may still be null before the first image arrives.
     */
    private void cancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mRefreshCount != null) {
            mRefreshCount.cancel();
        }
    }
}
