/*
 * Posts a JSON string to the statistics endpoint without waiting for the result; any outcome is
 * only logged.
 */
package com.telvotec.model;

import com.telvotec.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 统计数据上传, json为StatisticsData转成的字符串
 */
public class StatisticsModel {

    /**
     * The request runs asynchronously and the method returns at once; a failure is logged and not
     * retried or reported to the caller.
     */
    public static void sendStatistics(String json) {
        OkHttpUtils.postString().url("https://service.example/statistics/upload")
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.i(response);
            }
        });
    }
}
