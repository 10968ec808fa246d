/*
 * Shows toasts through the application context that XiGuaPark.getInstance() returns when the class
 * loads, so callers need no Context of their own.
 */
package com.galnodor.xiguapark.util;

import android.content.Context;
import android.widget.Toast;

import com.galnodor.xiguapark.application.XiGuaPark;

public class ToastUtil {
    private static Context mContext = XiGuaPark.getInstance();

    public static void showLongToast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast_x2(String content){
        // Toasts queue, so showing the same long toast twice keeps the message up for about twice
        // the long duration.
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }
}
