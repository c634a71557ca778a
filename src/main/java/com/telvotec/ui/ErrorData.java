/*
 * Shows a short toast saying the retrieved data is wrong, using the given context.
 */
package com.telvotec.ui;

import android.content.Context;
import android.widget.Toast;

public class ErrorData {
    public  ErrorData(){

    }
    public void showTip(Context context){
        Toast.makeText(context,"获取的数据有误",Toast.LENGTH_SHORT).show();
    }
}
