package com.example.blue;

import cn.pelveno.card.HexUtil;

/**
 * 字节与十六进制字符串转换.
 */
public class ConverterUtil {

	/**
	 * 前 len 个字节转为大写十六进制字符串，如 {0x1a, 0x02} 得 "1A02".
	 */
	public static String getHexString(byte[] data, int len) {
		return HexUtil.toHex(data, len);
	}
}
