/*
 * Static helpers for Base64 without line breaks, hex text built from a 16-entry digit table, and
 * SHA-256 digests rendered as hex.
 */
package cn.pelveno.card;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HexUtil
{
	private static final byte[] HEX_DIGITS =
	{ 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70 };

	public static String encodeBase64(byte[] bytes) {
		// A null array gives null, not an empty string.
		if (bytes == null) {
			return null;
		} else {
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		}
	}

	/**
	 * Writes two characters per byte, high nibble first, for at most size bytes; e.g. size 2 on a
	 * 3-byte array gives 4 characters. If the array holds fewer than size bytes, the rest of buf
	 * stays as zero bytes.
	 */
	public static String toHex(byte[] bytes, int size) {
		byte[] buf = new byte[2 * size];
		int cnt = 0;
		int bufcnt = 0;
		for (byte b : bytes) {
			if (cnt >= size) {
				break;
			}
			cnt++;
			int bt = b & 0xFF;
			buf[(bufcnt++)] = HEX_DIGITS[(bt >>> 4)];
			buf[(bufcnt++)] = HEX_DIGITS[(bt & 0xF)];
		}
		return new String(buf);
	}

	/** SHA-256 of the text's UTF-8 bytes in hex: what is kept of a card PIN, never the PIN itself. */
	public static String sha256Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			return toHex(digest, digest.length);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
