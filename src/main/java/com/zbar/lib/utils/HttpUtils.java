/*
 * Blocking HTTP helpers over the shared OkHttpClient of OkHttpUtils. One posts a JSON object as
 * the body and returns the response text; the other does a GET and decodes the body as a Bitmap.
 * The https and plain variants of each pair call the same private method, so the shared client's
 * setup alone decides how either scheme is handled.
 */
package com.zbar.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 同步网络请求（在子线程调用），使用应用的 OkHttpClient（证书、域名校验）。
 * 请求失败或地址无效时 JSON 请求返回 ""，图片请求返回 null。
 */
public class HttpUtils {

	/**
	 * The content type sent with every JSON body.
	 */
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	public static String sendHttpsPostJson(String url, JSONObject jsonObject) {
		return postJson(url, jsonObject);
	}

	public static String sendPostJson(String url, JSONObject jsonObject) {
		return postJson(url, jsonObject);
	}

	public static Bitmap sendHttpsBitmap(String url) {
		return getBitmap(url);
	}

	public static Bitmap sendBitmap(String url) {
		return getBitmap(url);
	}

	private static String postJson(String url, JSONObject jsonObject) {
		// Request.Builder.url throws IllegalArgumentException for a malformed URL; the catch below
		// turns that into "".
		Request request = new Request.Builder().url(url)
				.post(RequestBody.create(JSON, jsonObject.toString())).build();
		// try-with-resources closes the response, and with it the connection, after the body has
		// been read.
		try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
			// The body is read whatever the status code, so an error page from a 404 or 500 comes
			// back as text too.
			return response.body().string();
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static Bitmap getBitmap(String url) {
		Request request = new Request.Builder().url(url).build();
		try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
			// decodeStream returns null when the bytes are not an image, the same value as a
			// failed request.
			return BitmapFactory.decodeStream(response.body().byteStream());
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}
}
