/*
 * Runs a card check over Bluetooth for either an HMAC or a PKI service, chosen by the caller's
 * intent extras, and hands the resulting JSON on for sending. onCreate reads the extras, builds
 * the caller-named Handler by reflection, then readSim starts an AuthThread with this activity as
 * listener. eidAuth dispatches on the same code to the HMAC or PKI routine. Each routine opens a
 * DeviceReader, runs its card steps, and always unregisters and closes in finally. Failures go to
 * myHandler or the reflective handler as numbered messages, while a filled result goes to
 * BlueVerityMessageThread.
 */
package cn.pelveno.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.eid.api.DeviceReader;
import cn.eid.defines.AbilityInfo;
import cn.eid.defines.BoolResult;
import cn.eid.defines.CertInfo;
import cn.eid.defines.HashAlg;
import cn.eid.defines.HashDataFrom;
import cn.eid.defines.HashResult;
import cn.eid.defines.PinResult;
import cn.eid.defines.SignAlg;
import cn.eid.defines.SignResult;
import cn.eid.tools.bluetooth.BluetoothMgr;

import com.telvotec.api.impl.EPCardReader;

import cn.pelveno.card.AuthListener;
import cn.pelveno.card.AuthThread;
import cn.pelveno.card.EidCardReader;
import cn.pelveno.card.HexUtil;
import cn.pelveno.signing.CommandResult;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
@SuppressWarnings("rawtypes")
public class BlueVerityEidActivity extends Activity implements View.OnClickListener, AuthListener {
	private static final String TAG = "BlueVerityEidActivity";
	/**
	 * Built in onCreate from the HANDLER extra; PKI steps send it message 9 when Bluetooth is
	 * found disabled.
	 */
	Handler handler;
	private String idType = "01";
	EPCardReader epReader;
	String mMode;
	private String mServiceId, mHandlerName;
	Object mExtra;
	private String mDataToSign;
	private String mPwd;
	private BluetoothMgr blMgr;
	private TextView tv_warn;
	/**
	 * Both codes are passed to AuthThread in readSim and switched on again in eidAuth, so each
	 * pair must stay equal.
	 */
	private static final int AUTH_CODE_BIZ_HMAC = 1;
	private static final int AUTH_CODE_BIZ_PKI = 2;
	/**
	 * Local status handler: receives 1 when the card is not eID, 2 for an empty read, 4 with
	 * retries left, and 10 for a locked card.
	 */
	private Handler myHandler = new BlueVerityEidHandler(this);

	/**
	 * Eid认证回调
	 */
	@Override
	public void eidAuth(int msgWhat) {
		try {
			// Any code other than the two constants is ignored, and exceptions from either routine
			// are only printed.
			switch (msgWhat) {
				case AUTH_CODE_BIZ_HMAC:
					Log.i(TAG, "eidAuth: ---------------------------------HMAC");
					testBizHMAC();
					break;
				case AUTH_CODE_BIZ_PKI:
					Log.i(TAG, "eidAuth: ---------------------------------PKI");
					testBizPKI();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		Intent intent = getIntent();
		mMode = intent.getStringExtra("MODE");
		mServiceId = intent.getStringExtra("SERVICE_ID");
		mHandlerName = intent.getStringExtra("HANDLER");
		mExtra = intent.getSerializableExtra("EXTRA");
		mDataToSign = intent.getStringExtra("DATA_TO_SIGN");
		if (TextUtils.equals("PKI", mServiceId)) {
			// The password is only read for PKI, so mPwd stays null on the HMAC path.
			mPwd = intent.getStringExtra("PASSWORD");
		}
		// 获取数据中的蓝牙蓝牙地址
		SharedPreferences sp = BlueVerityEidActivity.this.getSharedPreferences("bluecatch", Context.MODE_PRIVATE);
		// A missing address yields the empty default, which is still copied into the "info" store
		// under "blue"; commit writes synchronously.
		String mAddress = sp.getString("address", "");
		SharedPreferences sp2 = BlueVerityEidActivity.this.getSharedPreferences("info", Context.MODE_PRIVATE);
		sp2.edit().putString("blue", mAddress).commit();
	}

	private Field getField(final Class cls, String fieldName) throws NoSuchFieldException {
		if (fieldName == null) {
			throw new NoSuchFieldException("Error field !");
		}
		// getDeclaredField finds only fields declared on cls itself, not on superclasses.
		return cls.getDeclaredField(fieldName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name at run time.
		setContentView(CommandResult.getResourceId(getApplication(), "layout", "eid_activity_verify"));
		LinearLayout ib_arrows = findViewById(CommandResult.getResourceId(getApplication(), "id", "ib_arrows"));
		ib_arrows.setOnClickListener(this);
		// 获取数据
		getData();
		// Must follow getData, which fills mHandlerName; the class needs an accessible no-arg
		// constructor, and any failure here is only printed.
		try {
			Class<? extends Handler> cls = Class.forName(mHandlerName, false, BlueVerityEidActivity.class.getClassLoader())
					.asSubclass(Handler.class);
			handler = cls.newInstance();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// 先连接设备的蓝牙
		readSim();
	}

	/**
	 * 连接设备
	 */
	private void readSim() {
		blMgr = BluetoothMgr.getInstance(this);
		// With Bluetooth off the activity closes at once and no AuthThread starts.
		if (!blMgr.isEnabled()) {
			Toast.makeText(this, "您的蓝牙没有打开", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			epReader = new EPCardReader(this);
			// 校验业务类型：HMAC
			if (TextUtils.equals("HMAC", mServiceId)) {
				AuthThread authThread = new AuthThread(new EidCardReader(epReader), this, AUTH_CODE_BIZ_HMAC);
				authThread.start();
				// 校验业务类型：PKI
			} else if (TextUtils.equals("PKI", mServiceId)) {
				AuthThread authThread = new AuthThread(new EidCardReader(epReader), this, AUTH_CODE_BIZ_PKI);
				authThread.start();
			}
		}
	}

	//读卡标记，非eID卡时置为false
	private Boolean flag_read = true;
	final void failJump() {
		// Re-launches the flow on the NFC screen with the same service, handler, extra and data;
		// MODE and PASSWORD are not forwarded.
		Intent in = new Intent(this, NfcFindEidActivity.class);
		in.putExtra("SERVICE_ID", mServiceId);
		in.putExtra("HANDLER", mHandlerName);
		in.putExtra("EXTRA", (Serializable) mExtra);
		in.putExtra("DATA_TO_SIGN", mDataToSign);
		startActivity(in);
		finish();
   	}
	
	private void testBizPKI() throws JSONException {
		JSONObject cardInfo = getPKIParamFromSIM(mDataToSign, mPwd);
		System.out.println("****************cardInfo=" + cardInfo.toString());
		// An object with no keys means the read stopped before any field was stored. When the card
		// was judged not eID, message 1 was already sent and flag_read is false, so message 2 is
		// skipped; the flag is then reset for the next attempt.
		if("{}".equals(cardInfo.toString())){
			if (flag_read) {
				//读取失败
				myHandler.sendEmptyMessage(2);
			}
			//恢复标记
			flag_read =true;
		}else{
        	// Adds the signed input as Base64 without line breaks, e.g. "abc" becomes "YWJj".
        	cardInfo.put("data_to_sign", new String(Base64.encode(mDataToSign.getBytes(),Base64.NO_WRAP)));
			providePki(cardInfo);
		}
	}

	private void testBizHMAC() throws JSONException {
		JSONObject cardInfo = getHMACParamFromSIM(mDataToSign);
		System.out.println("****************cardInfo=" + cardInfo.toString());
		if("{}".equals(cardInfo.toString())){
			if (flag_read) {
				//读取失败
				myHandler.sendEmptyMessage(2);
			}
			//恢复标记
			flag_read =true;
		}else{
			cardInfo.put("data_to_sign", new String(Base64.encode(mDataToSign.getBytes(), Base64.NO_WRAP)));
			provideHmac(cardInfo);
		}
	}

	private JSONObject getHMACParamFromSIM(String dataBase64) {
		JSONObject result = new JSONObject();
		// Each step returns result as built so far on a nonzero code, so later keys are absent
		// after a failure.
		DeviceReader dReader = new DeviceReader(new EidCardReader(epReader));
		try {
			// 打开设备
			long rc = dReader.openDevice();
			if( 0 != rc){
				System.out.println("*******************openDevice" + rc );
				return result;
			}
			// eid卡基本信息--------------------
			BoolResult boolresult = new BoolResult();
			// 是否是eid判断
			rc = dReader.iseIDCard(boolresult);
			if (0 != rc) {
				System.out.println("*******************iseIDCard");
				flag_read = false;// 不是eid卡
				myHandler.sendEmptyMessage(1);
				return result;
			}
			// 获取能力信息
			AbilityInfo ability = new AbilityInfo();
			rc = dReader.getAbilityInfo(ability);
			if (0 !=rc) {
				System.out.println("*******************getAbilityInfo");
				return result;
			}
			System.out.println("******************* idCarrier :" +  new String(Base64.encode(ability.idCarrier, Base64.NO_WRAP)));
			System.out.println("******************* idCarrier2 :" +  new String(HexUtil.encodeBase64(ability.idCarrier)));
			result.put("idcarrier",  new String(HexUtil.encodeBase64(ability.idCarrier)));
			// HMAC
			rc = dReader.hashInit(HashAlg.TEID_ALG_AUTO, HashDataFrom.EXTERNAL_AND_CARD);
			if(0 != rc){
				System.out.println("*******************hashInit");
				return result;
			}
			rc = dReader.hashUpdate(dataBase64.getBytes());
			if(0 != rc){
				System.out.println("*******************hashUpdate");
				return result;
			}
			HashResult hashResult = new HashResult();
			rc = dReader.hashFinal(hashResult);
			if(0 != rc){
				System.out.println("*******************hashFinal");
				return result;
			}
			result.put("eid_sign", new String(HexUtil.encodeBase64(hashResult.data)));
			result.put("eid_sign_algorithm", hashResult.alg.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every return path, including an openDevice failure, so the receiver is
			// unregistered after each session.
			try {
				// 关闭设备，解绑
				unRegister();
				dReader.closeDevice();
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
		}
		return result;
	}

	private JSONObject getPKIParamFromSIM(String dataBase64, String pwd) {
		JSONObject result = new JSONObject();
		// Bluetooth is rechecked before each card step; a disabled adapter sends 9 to the
		// reflective handler, not myHandler.
		if (!blMgr.isEnabled()) {
			handler.sendEmptyMessage(9);
			return result;
		}
		DeviceReader dReader = new DeviceReader(new EidCardReader(epReader));
		try {
			Log.i(TAG, "getPKIParamFromSIM: 打开设备");
			long rc = dReader.openDevice();
			if(0 != rc){
				return result;
			}
			Log.i(TAG, "getPKIParamFromSIM: 是否是eID卡");
			// eid卡基本信息--------------------
			if (!blMgr.isEnabled()) {
				handler.sendEmptyMessage(9);
				return result;
			}
			BoolResult boolresult = new BoolResult();
			// 是否是eid判断
			rc = dReader.iseIDCard(boolresult);
			if (0  != rc) {
				flag_read = false;//不是eid卡
				myHandler.sendEmptyMessage(1);
				return result;
			}
			//密码验证
			if (!blMgr.isEnabled()) {
				handler.sendEmptyMessage(9);
				return result;
			}
			Log.i(TAG, "getPKIParamFromSIM: 校验eid密码结果");
			PinResult pinresult = new PinResult();
			rc = dReader.login(pwd, pinresult);
			if (0  != rc) {
				// On a failed login the card is either locked (message 10) or has retries left,
				// sent as msg.obj with what 4.
				if(pinresult.isLock == true){//卡片锁死
						myHandler.sendEmptyMessage(10);
						return result;
				} else {
					Message msg = Message.obtain();
					msg.obj = pinresult.retryNum;
					msg.what = 4;
					myHandler.sendMessage(msg);
					return result;
				}
			} else {
				// SIGN
				if (!blMgr.isEnabled()) {
					handler.sendEmptyMessage(9);
					return result;
				}
				Log.i(TAG, "getPKIParamFromSIM: 签名初始化");
				// Signing only runs after a successful login; init, update and final must be
				// called in this order.
				rc = dReader.signInit(SignAlg.TEID_ALG_AUTO, HashDataFrom.DEFAULT);
				if(0 != rc){
					return result;
				}
				if (!blMgr.isEnabled()) {
					handler.sendEmptyMessage(9);
					return result;
				}
				Log.i(TAG, "getPKIParamFromSIM: 签名更新");
				rc = dReader.signUpdate(dataBase64.getBytes());
				if(0 != rc){
					return result;
				}
				if (!blMgr.isEnabled()) {
					handler.sendEmptyMessage(9);
					return result;
				}
				Log.i(TAG, "getPKIParamFromSIM: 签名结果");
				SignResult signResult = new SignResult();
				rc = dReader.signFinal(signResult);
				if(0 != rc){
					return result;
				}
				// The signature and algorithm are stored before the certificate is read, so a
				// getCert failure still returns these two keys.
				result.put("eid_sign", new String(HexUtil.encodeBase64(signResult.data)));
				result.put("eid_sign_algorithm",signResult.alg.getValue());
				// 获取证书信息
				if (!blMgr.isEnabled()) {
					handler.sendEmptyMessage(9);
					return result;
				}
				Log.i(TAG, "getPKIParamFromSIM: 证书信息");
				CertInfo certInfo = new CertInfo();
				rc = dReader.getCert(certInfo);
				if(0 != rc){
					return result;
				}
				result.put("eid_issuer", certInfo.getIssuer());
				result.put("eid_issuer_sn", certInfo.getIssuerSN());
				result.put("eid_sn",certInfo.getSN());
				// A logout failure returns the result unchanged, since every key has already been
				// stored.
				rc = dReader.logout();
				if(0 != rc){
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// 关闭设备，解绑
				unRegister();
				dReader.closeDevice();
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
		}
		return result;
	}

	private void provideHmac(JSONObject cardInfo) {
		sendMsg(cardInfo, 0);
	}

	private void providePki(JSONObject cardInfo) {
		sendMsg(cardInfo, 1);
	}

	private void sendMsg(JSONObject cardInfo, int opt) {
		// opt 0 marks HMAC and 1 marks PKI; the thread gets this activity and the JSON.
		new BlueVerityMessageThread(this, cardInfo, opt).start();
	}

	/**
	 * 读卡结束，弹窗提示错误信息
	 */
	final void showCancelPkiProgress(String msg) {
		showDialog(msg);
	}

	/**
	 * <p>
	 * dialog显示错误信息
	 * </p>
	 * 
	 * @param msg 错误信息
	 */
	private void showDialog(String msg) {
		// Skipped while finishing, so no dialog is attached to an activity that is going away.
		if (!this.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示：");
			builder.setMessage(msg);
			builder.setPositiveButton("确定", new BlueVerityFailClickListener(this));
			builder.setNegativeButton("取消", new BlueVerityCloseClickListener(this));
			// Not cancelable, so the user must press one of the two buttons.
			builder.setCancelable(false);
			builder.show();
		}
	}

	private Object getValue(Object target, String fieldName) {
		// If the lookup or read throws, the trace is printed and this initial value is returned.
		Object value = "";
		try {
			Field field = getField(target.getClass(), fieldName);
			field.setAccessible(true);
			value = field.get(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	private void unRegister() {
		// Reads the reader's private receiver field reflectively and unregisters it from this
		// activity.
		BroadcastReceiver receiver = (BroadcastReceiver) getValue(epReader, "SUNStatusChangeReceiver");
		unregisterReceiver(receiver);
	}
	
}
