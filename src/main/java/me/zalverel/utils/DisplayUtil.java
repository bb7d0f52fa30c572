/*
 * Reads the display metrics of a context's resources to convert dp to pixels and to report the
 * screen width.
 */
package me.zalverel.utils;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

    /**
     * dp 转像素
     */
    public static int dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidthByPixel(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
