/*
 * Runs an HTTP(S) request on a background thread and passes the result back through the caller's
 * Handler as a Message tagged with the caller's what code. appnoticeReq posts a JSON body and
 * returns the response string. getBitmap downloads an image. Each call creates its own cached
 * thread pool for the single task.
 */
package com.zbar.lib.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SendAppnotice {
    public void appnoticeReq(String log, String url, JSONObject jsonObject, Handler handler, int what) {

        ExecutorService es = Executors.newCachedThreadPool();
        es.execute(new Runnable() {
            @Override
            public void run() {
                String response;
                // The HTTPS sender is chosen whenever "https" appears anywhere in the url, not
                // only in its scheme.
                if(url.contains("https")){
                    response = HttpUtils.sendHttpsPostJson(url,jsonObject);
                }else {
                    response = HttpUtils.sendPostJson(url, jsonObject);
                }
                Log.i("测试",log + "地址: " + url + "    参数：" + jsonObject.toString() + "    结果：" +response);
                // obtain reuses a pooled Message; obj carries the raw response to the Handler's
                // thread.
                Message message=Message.obtain();
                message.what=what;
                message.obj=response;
                handler.sendMessage(message);
            }
        });

    }
    /**
     * 获取图片
     */
    public void getBitmap(String url, Handler handler, int what) {

        ExecutorService es = Executors.newCachedThreadPool();
        es.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp;
                if(url.contains("https")){
                    bmp = HttpUtils.sendHttpsBitmap(url);
                }else {
                    bmp = HttpUtils.sendBitmap(url);
                }
                // A null bitmap sends no message, so the handler gets no signal on a failed
                // download.
                if(bmp!=null){
                    Message msg=Message.obtain();
                    msg.what=what;
                    msg.obj=bmp;
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
