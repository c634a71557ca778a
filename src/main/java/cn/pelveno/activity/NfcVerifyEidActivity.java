/*
 * Runs an eID signing request against a card read over NFC and hands the result to a Handler named
 * by the caller. onCreate reads the request from the launching intent, prepares the
 * foreground-dispatch parameters and calls verify. verify takes the tag from the NEWINTENT extra,
 * wraps it in an NFCReader kept in the static reader, and runs the PKI or HMAC operation chosen by
 * SERVICE_ID. Each operation builds a JSON object and sends it through NfcVerifySendThread, with
 * what 1 for PKI and 0 for HMAC. Card errors show a toast and finish the activity.
 */
package cn.pelveno.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import cn.eid.api.DeviceReader;
import cn.eid.defines.AbilityInfo;
import cn.eid.defines.CertInfo;
import cn.eid.reader.CardReader;
import cn.eid.reader.impl.NFCReader;
import cn.eid.tools.nfc.NFCManager;
import cn.pelveno.card.CardPasswordException;
import cn.pelveno.card.CardSession;
import cn.pelveno.card.HexUtil;
import cn.pelveno.signing.AbilityReader;
import cn.pelveno.signing.BankNoReader;
import cn.pelveno.signing.CertReader;
import cn.pelveno.signing.CommandResult;
import cn.pelveno.signing.HashOperation;
import cn.pelveno.signing.LoginSignOperation;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启NFC方式的校验NFC界面
 */
public class NfcVerifyEidActivity extends Activity {

    private static final String TAG = "EidVerifyActivity";

    /**
     * Chooses the operation in verify, "PKI" or "HMAC"; an empty or other value runs nothing.
     */
    private String serviceId;
    /**
     * Fully qualified name of a Handler subclass that getData creates by reflection to receive the
     * result.
     */
    private String handlerName;
    /**
     * Intent carrying the NFC tag under EXTRA_TAG; verify reads the tag from here, not from
     * onNewIntent.
     */
    private Intent newIntent;
    /**
     * Read only for PKI; used for the login-sign step and saved as a SHA-256 hex digest.
     */
    private String password;
    private String eidSign_hmac;
    private String eidSign_pki;
    private String eidalg_hmac;
    private String eidalg_pki;
    private String cardBankNo;
    private String idType="01";
    /**
     * Both operations send this text Base64 encoded with NO_WRAP, taking its bytes in the platform
     * default charset.
     */
    private String dataToSign;
    /**
     * Built in initNfc and used in onResume; being static, these are shared by every instance of
     * this activity.
     */
    private static PendingIntent mPendingIntent;
    private static IntentFilter[] mFilters;
    private static String[][] mTechLists;
    /**
     * Set in execute; each operation wraps it in a new DeviceReader.
     */
    public static CardReader reader;

    /**
     * Receives results from NfcVerifySendThread; it stays null if reflection in getData fails.
     */
    Handler handler;
    /**
     * Caller's EXTRA value, returned as the "extra" entry of every result map.
     */
    Object extra;

    /**
     * Set to true by verify before reading and by showError.
     */
    protected boolean isNfcBusy = false;
    /**
     * startReadCardThread interrupts and replaces this thread.
     */
    Thread readCard = null;

    /**
     * Reads the ability info for idcarrier, then runs HashOperation on the Base64 data and sends
     * idcarrier, data_to_sign, eid_sign and eid_sign_algorithm with what 0.
     */
    private void executeHMAC() throws UnsupportedEncodingException, JSONException {
        DeviceReader dReader = new DeviceReader(NfcVerifyEidActivity.reader);
        AbilityReader abilityReader = new AbilityReader(dReader);
        CommandResult result;
        try {
            // A card error here shows a toast and finishes before anything is sent.
            result = abilityReader.read();
        } catch (CardSession | CardPasswordException e) {
            Toast.makeText(this,"读卡失败",Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        AbilityInfo abilityInfo = (AbilityInfo) result.data;
        String idcarrier = "";
        try {
            // If the UTF-8 conversion fails, idcarrier stays an empty string.
            idcarrier = new String(Base64.encode(abilityInfo.idCarrier, Base64.NO_WRAP),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] encode = Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP);

        HashOperation operation = new HashOperation(dReader, new String(encode,"utf-8"));
        try {
            result = operation.computeHash();
            // result.data holds the algorithm name and result.sign the signature; both go into the
            // JSON.
            eidalg_hmac = (String) result.data;
        } catch (CardSession | CardPasswordException e) {
            Toast.makeText(this,"读卡失败",Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        eidSign_hmac = result.sign;
        String str_data_to_sign =new String(Base64.encode(dataToSign.getBytes(),Base64.NO_WRAP));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("idcarrier", idcarrier);
        jsonObject.put("data_to_sign", str_data_to_sign);
        jsonObject.put("eid_sign", eidSign_hmac);
        jsonObject.put("eid_sign_algorithm", eidalg_hmac);
        provideHmac(jsonObject);
    }
    /**
     * Signs with the password through LoginSignOperation, then reads the certificate and bank
     * number. It sends the issuer, issuer serial, serial, data, algorithm and signature with what
     * 1.
     */
    private void executePKI() throws JSONException {
        DeviceReader dReader = new DeviceReader(NfcVerifyEidActivity.reader);
        Log.i(TAG, "datatosign: "+dataToSign);
        byte[] encode = Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP);
        LoginSignOperation operation = new LoginSignOperation(dReader, password, new String(encode));
        Log.i(TAG, "executePKI: "+new String(encode));
        CommandResult result;
        try {
            // Failures here, password errors included, show a toast and finish without sending a
            // result.
            result = operation.signAndVerify();
            eidalg_pki = (String) result.data;
        } catch (CardSession | CardPasswordException e) {
            Toast.makeText(this,"读卡失败",Toast.LENGTH_LONG).show();
            e.printStackTrace();
            finish();
            return;
        }
        eidSign_pki = result.sign;
        Log.i(TAG, "executePKI: "+eidSign_pki);
        CertReader certReader = new CertReader(dReader);

        try {
            result = certReader.read();
        } catch (CardSession | CardPasswordException e) {
            Toast.makeText(this,"读卡失败",Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        BankNoReader bankNoReader = new BankNoReader(dReader);
        cardBankNo =bankNoReader.read().bankNo;
        CertInfo certInfo = (CertInfo) result.data;

        String eid_issuer = certInfo.getIssuer();
        String eid_issuer_sn = certInfo.getIssuerSN();
        String eid_sn = certInfo.getSN();
        String str_dataToSign =new String(Base64.encode(dataToSign.getBytes(),Base64.NO_WRAP));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid_issuer", eid_issuer);
        jsonObject.put("eid_issuer_sn", eid_issuer_sn);
        jsonObject.put("eid_sn", eid_sn);
        jsonObject.put("data_to_sign",str_dataToSign );
        jsonObject.put("eid_sign_algorithm", eidalg_pki);
        jsonObject.put("eid_sign", eidSign_pki);
        // Before sending, the bank number and the SHA-256 hex of the password are saved under
        // "nfc" and "nfc_pwd" in the private "info" preferences.
        SharedPreferences.Editor editor = getSharedPreferences("info", MODE_PRIVATE).edit();
        editor.putString("nfc", cardBankNo);
        editor.putString("nfc_pwd", HexUtil.sha256Hex(password));
        editor.commit();
        providePki(jsonObject);
    }

    private void getData(){
        Intent intent = getIntent();
        serviceId = intent.getStringExtra("SERVICE_ID");
        handlerName = intent.getStringExtra("HANDLER");
        newIntent = intent.getParcelableExtra("NEWINTENT");
        extra = intent.getSerializableExtra("EXTRA");
        dataToSign = intent.getStringExtra("DATA_TO_SIGN");
        try {
            // The class is loaded without initialization, and asSubclass throws if it is not a
            // Handler. newInstance needs an accessible no-argument constructor, and any failure is
            // only printed.
            handler = Class.forName(handlerName, false, getClassLoader())
                    .asSubclass(Handler.class).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.equals(serviceId,"PKI")) {
            // For HMAC the password stays null.
            password = intent.getStringExtra("PASSWORD");
        }
    }

    @SuppressLint("NewApi")
    private void initNfc() {
        // The PendingIntent reopens this same activity with SINGLE_TOP, so dispatched tags reach
        // onNewIntent instead of a new instance.
        mPendingIntent = PendingIntent.getActivity(this,0,new Intent(getApplicationContext(), getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter techDiscovered = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter ndefDiscovered = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter tagDiscovered = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        try {
            // The NDEF filter accepts any MIME type; a malformed type is rethrown unchecked.
            ndefDiscovered.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("failed",e);
        }
        mFilters = new IntentFilter[]{techDiscovered,ndefDiscovered,tagDiscovered};
        // Inner arrays list technologies that must all be present, and the outer array lists
        // alternatives, so a tag with IsoDep or one with NfcA matches.
        mTechLists = new String[][]{new String[]{IsoDep.class.getName()},new String[]{NfcA.class.getName()}};
    }

    private void provideHmac(JSONObject json) {
        sendMsg(json , 0);
    }

    private void providePki(JSONObject json) {
        sendMsg(json , 1);
    }

    private void sendMsg(JSONObject result, final int what){
        // A new thread is started for each result.
        new NfcVerifySendThread(this , result , what).start();
    }

    private void verify(){
        // A tag without IsoDep goes to showError, and no operation runs.
        IsoDep isoDep = getIsoDep(newIntent);
        if (isoDep == null) {
            Log.i(TAG, "onNewIntent: onNewIntent - isoDep is null");
            showError();
        } else {
            isNfcBusy = true;
            Log.i(TAG, "onNewIntent: 执行execute方法");
            // execute must run first because it sets the static reader that both operations use.
            execute(isoDep);
            if(!TextUtils.isEmpty(serviceId)){
            	switch (serviceId) {
                case "PKI":
                    try {
                        executePKI();
                    } catch (Exception e) {
                        // Exceptions such as JSON errors are only printed, and no result is sent.
                        e.printStackTrace();
                    } 
                    break;
                case "HMAC":
                    try {
                        executeHMAC();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
               }
            }
           
        }
    }


    /**
     * 用IsoDep创建NFC读卡器并启动读卡线程.
     */
    protected void execute(IsoDep isodep) {
        reader = new NFCReader(isodep);
        startReadCardThread(reader);
    }

    protected IsoDep getIsoDep(Intent intent){
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        String[] techList = tag.getTechList();
        for (int i = 0;i<techList.length;i++){
            Log.i(TAG, "getIsoDep: get - techList[ "+ i +" ] = "+techList[i]);
        }
        // IsoDep.get returns null for a tag without IsoDep, which verify treats as an error.
        return IsoDep.get(tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is looked up by name at runtime.
        this.setContentView(CommandResult.getResId(getApplication(),"layout","eid_activity_verify"));
        getData();
        initNfc();
        // getData must run before verify, which reads newIntent, serviceId and dataToSign.
        verify();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tags arriving here are only logged by their action.
        String action = intent.getAction();
        if (action != null) {
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
                Log.i(TAG, "onNewIntent: onNewIntent - NDEF_DISCOVERED");
            } else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                Log.i(TAG, "onNewIntent: onNewIntent - TAG_DISCOVERED");
            } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
                Log.i(TAG, "onNewIntent: onNewIntent - TECH_DISCOVERED");
            }
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: 执行了");
        NFCManager nfcManager = NFCManager.getInstance(this);
        // Dispatch is disabled only when NFC is on, matching the enable in onResume.
        if (nfcManager.isEnabled()){
            NfcAdapter adapter = nfcManager.getAdapter();
            adapter.disableForegroundDispatch(this);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: 执行了");
        NFCManager nfcManager = NFCManager.getInstance(this);
        // With NFC off, the user is told to enable it and no dispatch is registered.
        if (!nfcManager.isEnabled()){
            Toast.makeText(this,"请在设置中开启NFC功能",Toast.LENGTH_LONG).show();
        }
        if (nfcManager.isEnabled()) {
            NfcAdapter adapter = nfcManager.getAdapter();
            adapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }

    protected void showError(){
        // Nothing changes once the activity is finishing; otherwise the error is recorded only in
        // isNfcBusy.
        if (isFinishing()) {
            return;
        }
        isNfcBusy =true;
    }
    public void startReadCardThread(CardReader reader){
        // At most one read thread is tracked, because the previous one is interrupted before a new
        // one starts.
        if(readCard!=null){
            readCard.interrupt();
            readCard=null;
        }
             readCard = new NfcVerifyReadCardThread(this, reader);
             readCard.start();
    }

}
