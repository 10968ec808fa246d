// Stand-in for the AMap location SDK's AMapLocationClientOption: once-mode and update interval.
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean mOnceLocation;
    private long mInterval = 2000;

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        mInterval = interval;
        return this;
    }

    public boolean isOnceLocation() {
        return mOnceLocation;
    }

    public long getInterval() {
        return mInterval;
    }
}
