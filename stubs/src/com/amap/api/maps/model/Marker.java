// Stand-in for the AMap map SDK's Marker: a placed icon; moving it redraws the map.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions mOptions;
    private final Runnable mOnChange;
    private LatLng mPosition;

    public Marker(MarkerOptions options, Runnable onChange) {
        mOptions = options;
        mOnChange = onChange;
        mPosition = options.getPosition();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mOnChange.run();
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }
}
