/*
 * Returns the current display width in pixels from the resources' display metrics.
 */
package com.galnodor.xiguapark.util;

import android.content.Context;

public class WindowUtil {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
