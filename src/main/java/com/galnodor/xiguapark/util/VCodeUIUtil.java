/*
 * Runs a once-a-second countdown on a verification button. setUI posts a Runnable that keeps the
 * button disabled and shows the seconds left until 60 seconds have passed since the first tick,
 * then re-enables it. The handler, runnable and start time are static and shared, so ifBeLimit can
 * move a running countdown onto a new button while keeping its original start time.
 */
package com.galnodor.xiguapark.util;

import android.os.Handler;
import android.widget.Button;

public class VCodeUIUtil {
    private static Handler handler;
    private static Runnable runnable;

    private static int lastTime = 0;
    private static int limitTime = 60;

    public static void setUI(Button btn) {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (lastTime == 0) {
                    // A lastTime of 0 means no countdown is running, so the first tick records the
                    // start in whole seconds.
                    lastTime = (int) (System.currentTimeMillis() / 1000);
                }
                int differTime = (int) (System.currentTimeMillis() / 1000) - lastTime;
                // Example: 25 seconds after the start, differTime is 25 and the button shows 35
                // seconds left.
                if (differTime < limitTime) {
                    limit(btn, limitTime - differTime);
                    handler.postDelayed(this, 1000);
                } else {
                    normal(btn);
                    lastTime = 0;
                }
            }
        };

        handler.post(runnable);
    }

    private static void normal(Button btn) {
        btn.setText("验证");
        btn.setEnabled(true);
    }

    private static void limit(Button btn, int time) {
        btn.setText(time + "秒后重发");
        btn.setEnabled(false);
    }


    /**
     * 判断上次是否有验证码在等待，有的话就关掉之前的Runnable，创建新的任务Runnable
     */
    public static void ifBeLimit(Button btn) {
        if (lastTime != 0) {
            handler.removeCallbacks(runnable);
            setUI(btn);
        }
    }
}
