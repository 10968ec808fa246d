// Stand-in for the AMap location SDK's AMapLocation: a fix taken from Android's own LocationManager.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    /** 0: a fix that Android's LocationManager delivered; the stand-in hands on no failed requests. */
    public int getErrorCode() {
        return 0;
    }
}
