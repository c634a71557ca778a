/*
 * Loads text from the app's assets as one string, decoding it as UTF-8.
 */
package com.telvotec.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取assets下的文件
 */
public class ReadLocalFile {

    /**
     * 返回assets中fileName的全部内容，读取失败返回""
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings and none are added back, so a three-line file of {,
                // "a":1 and } comes back as {"a":1}.
                stringBuilder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return stringBuilder.toString();
    }
}
