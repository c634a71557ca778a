/*
 * Wraps one IdspCore instance behind a fixed set of eID card operations: opening a reader, reading
 * status and card data, PIN checks, key containers, certificates, hashing, symmetric crypto and
 * signature checks. Most methods forward their arguments to the matching IdspCore call, often
 * adding a trailing 0 (computeHash passes 12288). They return the core's long status unchanged,
 * and results come back through caller-supplied holder objects. Only getSignAlgorithm adds logic.
 * It queries the device's ability info, caches the asymmetric algorithm type and hash flags in
 * fields, and maps them to a supported signature algorithm.
 */
package com.cyletra.eid.sdk.idspapi.impl;

import com.cyletra.eid.sdk.abstractReader.CardReader;
import com.cyletra.eid.sdk.core.IdspCore;
import com.cyletra.eid.sdk.data.BoolResult;
import com.cyletra.eid.sdk.data.ByteResult;
import com.cyletra.eid.sdk.data.CertInfo;
import com.cyletra.eid.sdk.data.FinancialCardInfo;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.data.eiduai.KEY_HANDLE_STRUCT;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo;

import java.util.ArrayList;

public class IdspApiDelegate {
	static final String TAG = IdspApiDelegate.class.getName();
	static final byte[] sha1AlgOID = { 0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0E, 0x03, 0x02, 0x1a, 0x05,
			0x00, 0x04, 0x14 };

	/**
	 * One core per delegate; every method below goes through this same instance.
	 */
	private IdspCore api = new IdspCore();
	/**
	 * Starts at 0xff and is overwritten only when getAbilityInfo returns 0 inside
	 * getSignAlgorithm.
	 */
	private short userAsymAlgType = 0xff;// 用户非对称算法
	/**
	 * Hash capability bit flags from the same ability query; bit 0x02 gates SHA1 with RSA and bit
	 * 0x01 gates SM3 with SM2 in getSignAlgorithm.
	 */
	private int hashItems = 0;

	public IdspApiDelegate() {
		userAsymAlgType = 0xff;
	}

	public final long readStatus() {
		return api.readStatus(0);
	}

	public final long openReader(CardReader reader) {
		return api.openReader(reader);
	}

	public final long readFinancialCard(FinancialCardInfo info) {
		return api.readFinancialCard(info, 0);
	}

	public final long transmit(int inlen, byte[] in) {
		return api.transmit(inlen, in, 0);
	}

	public final long getBoolResult(BoolResult result_p) {
		return api.getBoolResult(result_p);
	}

	/**
	 * Fills algInfo.alg from the card's reported abilities and returns 0. A null holder returns
	 * ERR_PARAM, and a failed getAbilityInfo returns its nonzero status; in both cases algInfo is
	 * left untouched.
	 */
	public final long getSignAlgorithm(Constants.SignAlgInfo algInfo) {// 查询支持的签名算法
		if (algInfo == null) {
			// 参数为空
			return IdspCore.ERR_PARAM;
		}

		long ret = 0;
		UaiInfo.ABILITY_INFO abilityInfo = new UaiInfo.ABILITY_INFO();
		ret = getAbilityInfo(abilityInfo);
		// The cached fields change only on success, so a failed query leaves the values from any
		// earlier call in place.
		if (0 == ret) {
			userAsymAlgType = abilityInfo.shUserAsymAlgType;
			hashItems = abilityInfo.hashItems;
		}
		if (ret != 0) {
			return ret;
		}

		// Example: type 0x00 with hashItems 0x03 gives 0x03 & 0x02 = 0x02, so SHA1 with RSA; type
		// 0x02 with hashItems 0x02 gives 0x02 & 0x01 = 0, so unsupported.
		switch (userAsymAlgType) {
		// Types 0x00 and 0x01 share the RSA branch.
		case 0x01:
		case 0x00: {
			if ((hashItems & 0x02) == 0x02) {
				algInfo.alg = Constants.TEID_SIGN_ALG.TEID_ALG_SHA1_WITH_RSA;
			} else {
				algInfo.alg = Constants.TEID_SIGN_ALG.TEID_ALG_UNSUPPORTED;
			}
		}
			break;
		case 0x02: {
			if ((hashItems & 0x01) == 0x01) {
				algInfo.alg = Constants.TEID_SIGN_ALG.TEID_ALG_SM3_WITH_SM2;
			} else {
				algInfo.alg = Constants.TEID_SIGN_ALG.TEID_ALG_UNSUPPORTED;
			}
		}
			break;
		// Any other type reports unsupported rather than an error; the method still returns 0.
		default:
			algInfo.alg = Constants.TEID_SIGN_ALG.TEID_ALG_UNSUPPORTED;
			break;
		}
		return 0;
	}

	public final long computeHash(Constants.TEID_HASH_ALG eInHashAlg, byte[] inData, ByteResult hash_p) {
		return api.computeHash(eInHashAlg, inData, hash_p, 12288);
	}

	public final long symmetricCrypt(Constants.TEID_SYMMERTIC_ALG eInCryptAlg, byte[] inPassword, byte[] salt,
			Constants.TEID_KEY_TYPE eInKT, Constants.TEID_END_ORDER eInOrder, KEY_HANDLE_STRUCT outHandle_p) {
		// The handle written into outHandle_p is the KEY_HANDLE_STRUCT taken by symmetricUpdate,
		// symmetricFinal, exportKeyData and releaseKeyHandle.
		return api.symmetricCrypt(eInCryptAlg, inPassword, salt, eInKT, eInOrder, outHandle_p, 0);
	}

	public final long releaseKeyHandle(KEY_HANDLE_STRUCT inHandle) {
		return api.releaseKeyHandle(inHandle);
	}

	public final long symmetricUpdate(KEY_HANDLE_STRUCT inHandle, Constants.TEID_SYMMERTIC_MODE eInMode, byte[] inData,
			byte[] initVector, ArrayList<Byte> outData) {
		return api.symmetricUpdate(inHandle, eInMode, inData, initVector, outData, 0);
	}

	public final long symmetricFinal(KEY_HANDLE_STRUCT inHandle, Constants.TEID_SYMMERTIC_MODE eInMode, byte[] inData,
			byte[] initVector, ArrayList<Byte> outData) {
		return api.symmetricFinal(inHandle, eInMode, inData, initVector, outData, 0);
	}

	public final long exportKeyData(KEY_HANDLE_STRUCT inHandle, ArrayList<Byte> data) {
		return api.exportKeyData(inHandle, data, 0);
	}

	public final long verifyPin(String pin, UaiInfo.PinResult result_p) {
		// The role is fixed to user here and in changePin, so this delegate cannot check or change
		// other roles' PINs.
		return api.verifyPin(Constants.TEID_ROLE.TEID_ROLE_USER, pin, result_p, 0);
	}

	public final long changePin(String oldPinValue, String newPinValue, UaiInfo.PinResult result_p) {
		return api.changePin(Constants.TEID_ROLE.TEID_ROLE_USER, oldPinValue, newPinValue, result_p, 0);
	}

	public final long getContainerInfo(byte[] NickName, Constants.TEID_CONTAINER_INFO info) {
		return api.getContainerInfo(NickName, info, 0);
	}

	public final long getKeyData(byte[] NickName, Constants.TEID_KEY_TYPE eType, ByteResult outCert_p) {
		return api.getKeyData(NickName, eType, outCert_p, 0);
	}

	public final long getCertificate(byte[] NickName, Constants.TEID_KEY_TYPE eInCertUsage, CertInfo outCert_p) {
		return api.getCertificate(NickName, eInCertUsage, outCert_p);
	}

	public final long importPublicKey(byte[] publicKeyIndex, Constants.TEID_KEY_TYPE eInKT,
			Constants.TEID_PUBLIC_KEY outKey_p) {
		return api.importPublicKey(publicKeyIndex, eInKT, outKey_p, 0);
	}

	public final long verifyData(byte[] inData, boolean blnIsDigest, Constants.TEID_KEY_TYPE eInKT, byte[] nickName,
			byte[] signature) {
		return api.verifyData(inData, blnIsDigest, eInKT, nickName, signature, 0);
	}

	public final long verifySignature(byte[] inData, boolean blnIsDigest, Constants.TEID_KEY_TYPE eInKT,
			byte[] nickName, byte[] signature) {
		return api.verifySignature(inData, blnIsDigest, eInKT, nickName, signature, 0);
	}

	public final long loadDeviceInfo() {
		return api.loadDeviceInfo(0);
	}

	public final long getAbilityInfo(UaiInfo.ABILITY_INFO info) {
		return api.getAbilityInfo(info);
	}

	public final long getPinLengthLimit(UaiInfo.PinMinMaxLen result_p) {
		return api.getPinLengthLimit(result_p, 0);
	}

	public final long getStringResult(UaiInfo.StringResult result_p) {
		return api.getStringResult(result_p, 0);
	}

	public final long checkDevice(Object obj) {
		return api.checkDevice();
	}

	public final long getDeviceStatus() {
		return api.getDeviceStatus();
	}

	public final long getUserInfo() {
		return api.getUserInfo(0);
	}

	public final long getKeyCount() {
		return api.getKeyCount(0);
	}

	public final long getFreeSpace() {
		return api.getFreeSpace(0);
	}

	public final long getContainerCount() {
		return api.getContainerCount(0);
	}

	public final long loadCertChain(byte[][] Cert) {
		return api.loadCertChain(Cert, 0);
	}

}
