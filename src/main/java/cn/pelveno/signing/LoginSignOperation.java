/*
 * Logs in to the card with a PIN, signs caller-supplied Base64 data, verifies that signature on
 * the device and logs out. signAndVerify drives the reader through login, signInit, signUpdate,
 * signFinal, verifyInit, verifyUpdate, verifyFinal and logout in that order, closing the reader
 * before each return. Login problems are raised as CardSession. Non-zero codes from later steps
 * are only logged and end with an early return of the CommandResult as filled so far.
 */
package cn.pelveno.signing;

import android.util.Log;

import cn.eid.api.DeviceReader;
import cn.eid.defines.BoolResult;
import cn.eid.defines.ErrorCode;
import cn.eid.defines.HashDataFrom;
import cn.eid.defines.PinResult;
import cn.eid.defines.SignAlg;
import cn.eid.defines.SignResult;
import cn.pelveno.card.CardSession;
import cn.pelveno.card.HexUtil;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class LoginSignOperation extends DeviceOperation {
    private static final String TAG = LoginSignOperation.class.getSimpleName();

    private String pin = "";
    private String dataToSign = "";
    /**
     * Set during signing and passed again to verifyInit, so verification uses the same hash-source
     * setting as signing.
     */
    private HashDataFrom hashFrom;

    public LoginSignOperation(DeviceReader reader, String sPin, String data) {
        super(reader);
        this.dataToSign = data;
        this.pin =sPin;
    }

    public final CommandResult signAndVerify() throws CardSession {

        CommandResult result = new CommandResult();

        openReader(reader);
        long ret = 0;
        PinResult pinResult = new PinResult();
        try {
            ret = reader.login(pin, pinResult);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from login closes the reader and becomes CardSession with a fixed retry
            // message.
            closeReader(reader);
            throw new CardSession("获取卡信息失败，请重试");
        }

        // Lock state and remaining retries are logged before ret is checked, so they are recorded
        // even when login fails.
        Log.i(TAG, "卡片是否锁定：" + pinResult.isLock + "，密码重试次数：" + pinResult.retryNum);
        if (0 != ret) {
            logFailure("login", ret);
            Log.i(TAG, log.toString());

            closeReader(reader);
            log.toString();
            // A non-zero login code becomes a CardSession carrying that code's error description,
            // after the reader is closed.
            throw new CardSession(ErrorCode.getErrorDescription(ret));

        } else {
            logSuccess("login");
        }

        try {
            SignAlg signAlg = SignAlg.TEID_ALG_AUTO;
            this.hashFrom = HashDataFrom.DEFAULT;
            ret = reader.signInit(signAlg, hashFrom);
        } catch (Exception e) {
            e.printStackTrace();
            closeReader(reader);
            return result;
        }
        if (0 != ret) {
            logFailure("signInit", ret);
            closeReader(reader);
            log.toString();
            return result;

        } else {
            logSuccess("signInit");
        }

        byte[] data_to_sign = null;
        try {
            // Decoded once and reused for both signUpdate and verifyUpdate, so the signature is
            // checked against exactly the bytes that were signed.
            data_to_sign = Base64.decodeBase64(dataToSign.getBytes("utf-8"));
            System.out.println("data_to_sign解密原文： " + new String(data_to_sign, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            ret = reader.signUpdate(data_to_sign);
        } catch (Exception e) {
            e.printStackTrace();
            closeReader(reader);
            return result;
        }
        if (0 != ret) {
            logFailure("signUpdate", ret);
            closeReader(reader);
            log.toString();
            return result;

        } else {
            logSuccess("signUpdate");
        }

        SignResult signResult = new SignResult();
        try {
            ret = reader.signFinal(signResult);
        } catch (Exception e) {
            e.printStackTrace();
            closeReader(reader);
            return result;
        }
        if (0 != ret) {
            logFailure("signFinal", ret);
            closeReader(reader);
            log.toString();
            return result;

        } else {
            logSuccess("signFinal");
        }
        // data and sign are filled only after signFinal succeeds: data holds the algorithm value
        // the card reports and sign holds the Base64 signature.
        result.data = signResult.alg.getValue();
        logLine("实际使用的sign算法：" + signResult.alg);
        logLine("signFinal - " + hashFrom + " ： " + HexUtil.toHex(signResult.data, signResult.data.length));
        byte[] encodeSign = Base64.encodeBase64(signResult.data);
        try {
            String signData = new String(encodeSign, "utf-8");
            Log.d("RSA or SM2", "sign： " + signData);
            result.sign = signData;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ret = reader.verifyInit(signResult, hashFrom);//使用签名结果中的签名算法
        // Verify steps log with logError and return result with sign and data already filled, so
        // these failures show only in the log.
        if (0 != ret) {
            logError("verifyInit", ret);
            closeReader(reader);
            return result;
        } else {
            logLine("verifyInit");
        }
        ret = reader.verifyUpdate(data_to_sign);//使用签名时的原数据
        if (0 != ret) {
            logError("verifyUpdate", ret);
            closeReader(reader);
            return result;
        } else {
            logLine("verifyUpdate");
        }
        BoolResult boolResult = new BoolResult();
        ret = reader.verifyFinal(boolResult);
        if (0 != ret) {
            logError("verifyFinal", ret);
            closeReader(reader);
            return result;
        } else {
            // A zero return from verifyFinal only means the call completed. The verdict is
            // boolResult.result, which is logged but not copied into result.
            logLine("verifyFinal （" + signResult.alg + " ）本地验签" + ((boolResult.result) ? "成功" : "失败") + "！");
        }

        try {

            // ret is 0 here because verifyFinal succeeded, and it stays 0 if logout throws.
            ret = reader.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both branches close the reader; the logout outcome only changes which line is logged.
        if (0 != ret) {
            logError("logout失败", ret);
            closeReader(reader);
            log.toString();
        } else {
            logLine("logout成功");
            closeReader(reader);
            log.toString();
        }
        return result;
    }

}
