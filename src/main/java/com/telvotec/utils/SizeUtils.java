/*
 * Converts between dp and pixels using the display density, rounding to the nearest whole number.
 */
package com.telvotec.utils;

import android.content.Context;

/**
 * dp与px的转换
 */
public class SizeUtils {

    public static int dp2px(Context context, float dpValue) {
        // At density 2.75, 10 dp gives 27.5 + 0.5 = 28 px, and px2dp turns 28 px back into 10.18 +
        // 0.5, truncated to 10.
        final float scale = context.getResources().getDisplayMetrics().density;
        // 0.5f用作四舍五入
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
