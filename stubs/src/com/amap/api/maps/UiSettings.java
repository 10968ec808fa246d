// Stand-in for the AMap map SDK's UiSettings. The plain stand-in map has no zoom buttons and no
// tilt or rotate gestures, so these switches do nothing.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
