// Stand-in for the AMap map SDK's UiSettings. The plain stand-in map has no zoom buttons and no
// tilt or rotate gestures, so these switches are only kept.
package com.amap.api.maps;

public class UiSettings {
    private boolean mZoomControls = true;
    private boolean mTiltGestures = true;
    private boolean mRotateGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControls = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGestures = enabled;
    }
}
