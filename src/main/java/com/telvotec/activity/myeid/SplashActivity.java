/*
 * Full-screen launch screen: it calls LocationUtils.getLocation, notes its creation time, reads
 * id.json on a worker thread and stores the text under "allId" through mHandler, then asks the
 * presenter to start the countdown. showCountDown, cancelCountDown and jumpPage are the view side
 * of SplashContract. The timer's finish and the skip tap both go through mPresenter.nextPage.
 * jumpPage opens the guide or login page according to the stored "first_state" flag, then finishes
 * this screen.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvotec.contract.SplashContract;
import com.telvotec.engine.ButtonRecord;
import com.telvotec.presenter.SplashPresenterImpl;
import com.telvotec.utils.DateUtils;
import com.telvotec.utils.LocationUtils;
import com.telvotec.utils.ReadLocalFile;
import com.telvotec.utils.SPIdUtils;
import com.telvotec.utils.SPUtilsSplash;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动页面
 */
public class SplashActivity extends Activity implements SplashContract.View {

	@BindView(R.id.tv_time)
	TextView mTvTime;
	private SplashContract.Presenter mPresenter;
	private String mCreateTime;
	private ButtonRecord mButtonRecord;

	//读取本地文件handler
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					String json = (String) msg.obj;
					//将读取到的文件保存到本地
					SPIdUtils.put(SplashActivity.this, "allId", json);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//get the window to set full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		// Must follow setContentView so the bound views exist; mTvTime stays null before this
		// call.
		ButterKnife.bind(this);
		//get location
		LocationUtils.getLocation(this);
		//get current time
		mCreateTime = DateUtils.getCurrentTime();
		//prepare the page record
		mButtonRecord = new ButtonRecord();
		mButtonRecord.getAddress();
		//加载本地文件
		loadFile();
		//countdown
		mPresenter = new SplashPresenterImpl(this);
		mPresenter.startCountDown();
	}

	@Override
	protected void onStop() {
		super.onStop();
		//record the page visit when leaving
		mButtonRecord.record(this, mCreateTime, "4");
	}

	private void loadFile() {
		ExecutorService service = Executors.newCachedThreadPool();
		service.execute(new Runnable() {
			@Override
			public void run() {
				//读取文件
				String json = ReadLocalFile.getJson(SplashActivity.this, "id.json");
				//通过handler将读取到的数据传出去
				Message msg = Message.obtain();
				msg.obj = json;
				msg.what = 0;
				// Hands the text to mHandler instead of writing it from the worker thread.
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public CountDownTimer showCountDown(int time) {
		// Seconds become milliseconds with a one-second interval; the label uses integer division,
		// so 2500 ms left shows 2.
		CountDownTimer countDownTimer = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mTvTime.setText("跳过(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				mPresenter.nextPage();
			}
		};
		countDownTimer.start();
		// Returned so it can later be passed back to cancelCountDown.
		return countDownTimer;
	}

	@Override
	public void cancelCountDown(CountDownTimer countDownTimer) {
		countDownTimer.cancel();
	}

	@Override
	public void jumpPage() {
		//get是否是第一次进入，默认值为true
		Boolean first_state = (Boolean) SPUtilsSplash.get(this, "first_state", true);
		//若是第一次进入，跳转至引导页
		if (first_state) {
			startActivity(new Intent(SplashActivity.this, GuidActivity.class));
		} else {
			//若不是第一次进入，跳转至登录页
			startActivity(new Intent(SplashActivity.this, LoginActivity.class));
		}
		// Finishing removes the splash screen, so back does not return to it.
		finish();
	}

	@OnClick(R.id.tv_skip)
	public void onClick() {
		mPresenter.nextPage();
	}
}
