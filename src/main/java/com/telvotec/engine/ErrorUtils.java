/*
 * Maps an error message to a no-network notice by substring. An unknown-host exception gives the
 * no-connection text, and 404 or 500 anywhere in the message gives the server-error text. Any
 * other message shows nothing.
 */
package com.telvotec.engine;

import com.telvotec.myeid.MyApplication;
import com.telvotec.ui.NoNetWork;

public class ErrorUtils {

    public static void serviceError(String error) {
        // Checks run in order, so a message holding both UnknownHostException and 500 shows the
        // no-connection text.
        if (error.contains("java.net.UnknownHostException")) {// 网络无连接
            NoNetWork.showNoNet(MyApplication.mContext, "网络无连接");
        } else if (error.contains("404")) {// 服务器异常
            NoNetWork.showNoNet(MyApplication.mContext, "服务器异常");
        } else if (error.contains("500")) {// 服务器异常
            NoNetWork.showNoNet(MyApplication.mContext, "服务器异常");
        }
    }
}
