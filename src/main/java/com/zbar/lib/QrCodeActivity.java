/*
 * Scans QR codes from the back camera's preview and passes each decoded text to a Handler subclass
 * whose class name comes from the intent's "qrparam" JSON. The surface callbacks open and release
 * the camera. Each frame is requested with a one-shot callback, decoded on a single worker thread,
 * and the outcome comes back on the UI thread. There the text is sent on, or the next frame is
 * requested. The handler gets the activity itself, so it can call appnotice; that request's reply
 * reaches the OnNoticeListener through mHandler.
 */
package com.zbar.lib;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zbar.lib.utils.Constant;
import com.zbar.lib.utils.MResource;
import com.zbar.lib.utils.SendAppnotice;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码。intent 的 "qrparam"（JSON）中 "handler" 为处理类的全类名，
 * 扫描结果以 what 0、Map{scanresult, activity} 发给该处理类。
 */
public class QrCodeActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private TextView mTvClose;
	private SurfaceView mSurfaceView;
	private Camera mCamera;
	private Handler mQrHandler;
	private OnNoticeListener mOnNoticeListener;
	/**
	 * One worker runs decodes in order off the UI thread; onDestroy shuts it down.
	 */
	private final ExecutorService mDecodeExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Created with no looper argument on the UI thread, so it handles messages there; what 0 must
	 * carry a String in obj, which goes to the listener. appnotice passes this handler and the
	 * code 0 to SendAppnotice.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mOnNoticeListener.onNotice((String) msg.obj);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name at runtime; getIdentifier yields 0 when a name
		// is not found.
		setContentView(MResource.getIdByName(getApplication(), "layout", "activity_qrcode"));
		// Runs before the surface callback is added, so the handler is resolved before any frame
		// can be decoded.
		initHandler();
		mTvClose = findViewById(MResource.getIdByName(this, "id", "tv_close"));
		mSurfaceView = findViewById(MResource.getIdByName(this, "id", "preview_view"));
		mTvClose.setOnClickListener(this);
		// The camera opens only in surfaceCreated, because setPreviewDisplay needs a surface that
		// exists.
		mSurfaceView.getHolder().addCallback(this);
	}

	/**
	 * 按 qrparam 中的类名创建处理类
	 */
	private void initHandler() {
		try {
			// Example: qrparam {"handler":"a.b.MyHandler"} makes mQrHandler a new a.b.MyHandler
			// built with its public no-argument constructor.
			JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("qrparam"));
			// asSubclass throws ClassCastException for a class that is not a Handler; every
			// failure here is only printed and leaves mQrHandler null.
			mQrHandler = Class.forName(jsonObject.getString("handler")).asSubclass(Handler.class).newInstance();
		} catch (JSONException | ReflectiveOperationException | ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera whenever the surface goes away; surfaceCreated opens it again.
		closeCamera();
	}

	/**
	 * 打开后置摄像头并开始预览；没有摄像头或打不开时只显示预览区域
	 */
	private void openCamera(SurfaceHolder holder) {
		try {
			// Camera.open() returns null on a device without a back-facing camera; that case and
			// any exception below leave the preview blank.
			mCamera = Camera.open();
			if (mCamera == null) {
				return;
			}
			Camera.Parameters parameters = mCamera.getParameters();
			// The focus mode is changed only when the camera supports continuous-picture focus.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			// Turns only the on-screen preview for portrait; the frame bytes keep the sensor
			// orientation and are decoded as they are.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			// A one-shot callback delivers one frame and then clears itself, so no frames pile up
			// while a decode is running.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// mCamera is set to null afterwards, so a decode result that arrives later does not
			// re-arm a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 预览帧在子线程解码，未识别出二维码时取下一帧
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The size is read here, before the hand-off, so the worker never touches the camera.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		mDecodeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final String result = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On success no new frame is requested, so scanning stops at the first
						// code found; a failure re-arms only while the camera is still open.
						if (result != null) {
							handleDecode(result);
						} else if (mCamera != null) {
							mCamera.setOneShotPreviewCallback(QrCodeActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * 用 zxing 识别一帧 YUV 预览数据中的二维码，识别不出时返回 null
	 */
	private String decode(byte[] data, int width, int height) {
		// Reads the first width*height bytes as luminance over the whole frame, without mirroring.
		// Example: a 1280x720 preview uses 921,600 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			// ReaderException covers "not found" as well as checksum and format errors; each gives
			// null, which means "try the next frame".
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * 扫描结果交给处理类
	 */
	public void handleDecode(String result) {
		Map<String, Object> map = new HashMap<>();
		map.put("scanresult", result);
		map.put("activity", this);
		Message message = Message.obtain();
		message.what = 0;
		message.obj = map;
		// The handler was built on the UI thread in onCreate, so its handleMessage runs on the UI
		// thread.
		mQrHandler.sendMessage(message);
	}

	public void setOnNoticeListener(OnNoticeListener listener) {
		mOnNoticeListener = listener;
	}

	/**
	 * 通知服务端二维码已被扫描，结果回调 onNotice
	 */
	public void appnotice(JSONObject data, String idHashLogin) {
		try {
			JSONObject json = new JSONObject();
			// A missing "APP_ID" or "BSI" throws JSONException, which is printed, and no request
			// is sent.
			json.put(Constant.APP_ID, data.getString("APP_ID"));
			json.put(Constant.busi_seq_id, data.getString("BSI"));
			json.put(Constant.msg_type, "SCAN");
			json.put(Constant.busi_type, "ACCREDIT");
			// Both null and "" leave id_hash_login out of the request.
			if (!TextUtils.isEmpty(idHashLogin)) {
				json.put(Constant.id_hash_login, idHashLogin);
			}
			new SendAppnotice().appnoticeReq("扫码通知", Constant.appnotice_url, json, mHandler, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(this, "id", "tv_close")) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the camera again in case the surface was not destroyed first; after shutdown,
		// decodes already queued still run, but no new ones are accepted.
		closeCamera();
		mDecodeExecutor.shutdown();
	}

	public interface OnNoticeListener {
		void onNotice(String reply);
	}
}
