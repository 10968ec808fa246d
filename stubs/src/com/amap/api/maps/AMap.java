// Stand-in for the AMap map SDK's AMap: holds the markers, the camera and the marker-click
// listener of a MapView.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    final List<Marker> mMarkers = new ArrayList<>();
    OnMarkerClickListener mMarkerClickListener;
    LatLng mTarget = new LatLng(0, 0);
    float mZoom = 10;

    AMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mView::invalidate);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        // The stand-in moves the camera at once.
        mTarget = update.mTarget;
        mZoom = update.mZoom;
        mView.invalidate();
    }
}
