/*
 * Hashes caller-supplied Base64 data on the card reader. computeHash decodes the input, opens the
 * reader and calls hashInit, hashUpdate and hashFinal in that order. On success it fills a
 * CommandResult with the Base64 hash in sign and the algorithm value in data. A non-zero code from
 * any step is logged, the reader is closed and the result is returned without sign or data set.
 */
package cn.pelveno.signing;

import android.util.Log;

import cn.eid.api.DeviceReader;
import cn.eid.defines.HashAlg;
import cn.eid.defines.HashDataFrom;
import cn.eid.defines.HashResult;
import cn.pelveno.card.HexUtil;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * Hashes caller data on the device; result.sign receives the Base64 text of the hash bytes.
 */
public class HashOperation extends DeviceOperation {
    static {
        HashOperation.class.getSimpleName();
    }
    private String encodedData = "";
    public HashOperation(DeviceReader reader, String data){
        super(reader);
        this.encodedData =data;
    }
    public final CommandResult computeHash() {
        CommandResult result = new CommandResult();
        byte[] data_to_sign = null;
        try {
            // The input is Base64 text; its UTF-8 bytes are decoded into the raw bytes later fed
            // to hashUpdate.
            data_to_sign = Base64.decodeBase64(encodedData.getBytes("utf-8"));
            System.out.println("data_to_sign解密原文： " + new String(data_to_sign, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        openReader(reader);
        try {
            // The algorithm the device actually used is read back from hashResult.alg after
            // hashFinal and stored in result.data.
            HashAlg hashAlg = HashAlg.TEID_ALG_AUTO;
            HashDataFrom dataFrom = HashDataFrom.EXTERNAL_AND_CARD;
            logLine("签名算法指定为：HashAlg.TEID_ALG_AUTO");
            long ret = reader.hashInit(hashAlg, dataFrom);
            if (0 != ret) {
                logFailure("hashInit", ret);
                closeReader(reader);
                log.toString();
                return result;
            }
            ret = reader.hashUpdate(data_to_sign);
            if (0 != ret) {
                logFailure("hashUpdate", ret);
                log.toString();
                closeReader(reader);
                return result;
            }
            HashResult hashResult = new HashResult();
            ret = reader.hashFinal(hashResult);
            if (0 != ret) {
                logFailure("hashFinal", ret);
                closeReader(reader);
                log.toString();
                return result;
            }
            logSuccess("hashFinal");
            // The raw hash bytes are Base64-encoded, and that ASCII output becomes the String
            // stored in result.sign.
            byte[] encodeSign = Base64.encodeBase64(hashResult.data);
            try {
                String hashData = new String(encodeSign, "utf-8");
                Log.d("RSA or SM2", "sign： " + hashData);
                result.sign = hashData;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            result.data = hashResult.alg.getValue();
            logLine("实际使用的Hash算法：" + hashResult.alg);
            logLine("hashResult - " + dataFrom + " ： " + HexUtil.toHex(hashResult.data, hashResult.data.length));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success or after a caught exception from any device call. The early
        // returns above close the reader themselves, so each call reaches closeReader only once.
        closeReader(reader);
        log.toString();
        return result;
    }
}
