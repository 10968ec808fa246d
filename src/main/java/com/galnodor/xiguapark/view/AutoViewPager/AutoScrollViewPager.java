package com.galnodor.xiguapark.view.AutoViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 3000;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // Moves one page on (after the last page back to the first) and schedules the next step.
    // With no adapter or no pages it only waits for the next step.
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            mHandler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        // The pending step is removed first, so starting twice keeps one step per interval.
        mHandler.removeCallbacks(scrollTask);
        mHandler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(scrollTask);
    }
}
