// Stand-in for the AMap map SDK's MapView. No map tiles: a plain background with each marker's
// icon placed around the camera target by a linear projection scaled by zoom; a tap on a drawn
// icon calls the AMap's marker-click listener with that marker.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class MapView extends FrameLayout {
    private final AMap mMap = new AMap(this);
    private final SparseArray<Drawable> mIcons = new SparseArray<>();
    private final Rect mRect = new Rect();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEDEAE2);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap_zoom")) {
            mMap.animateCamera(new CameraUpdate(new LatLng(savedInstanceState.getDouble("amap_lat"),
                    savedInstanceState.getDouble("amap_lng")), savedInstanceState.getFloat("amap_zoom")));
        }
    }

    /**
     * Empty in this stub, unlike the AMap MapView, whose onResume resumes map rendering.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub, unlike the AMap MapView, whose onPause pauses map rendering.
     */
    public void onPause() {
    }

    public void onDestroy() {
        mMap.mMarkers.clear();
        mMap.mMarkerClickListener = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap_lat", mMap.mTarget.latitude);
        outState.putDouble("amap_lng", mMap.mTarget.longitude);
        outState.putFloat("amap_zoom", mMap.mZoom);
    }

    /** Puts the marker's icon bounds in view coordinates into mRect; false when it has no icon. */
    private boolean iconBounds(Marker marker) {
        MarkerOptions options = marker.getOptions();
        if (options.getIcon() == null || marker.getPosition() == null) {
            return false;
        }
        Drawable icon = icon(options.getIcon().getResId());
        int fallback = (int) (32 * getResources().getDisplayMetrics().density);
        int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : fallback;
        int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : fallback;
        double pixelsPerDegree = 256 * Math.pow(2, mMap.mZoom) / 360;
        int x = (int) Math.round(getWidth() / 2.0 + (marker.getPosition().longitude - mMap.mTarget.longitude) * pixelsPerDegree);
        int y = (int) Math.round(getHeight() / 2.0 - (marker.getPosition().latitude - mMap.mTarget.latitude) * pixelsPerDegree);
        int left = x - Math.round(options.getAnchorU() * w);
        int top = y - Math.round(options.getAnchorV() * h);
        mRect.set(left, top, left + w, top + h);
        return true;
    }

    private Drawable icon(int resId) {
        Drawable icon = mIcons.get(resId);
        if (icon == null) {
            icon = getResources().getDrawable(resId);
            mIcons.put(resId, icon);
        }
        return icon;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : mMap.mMarkers) {
            if (iconBounds(marker)) {
                Drawable icon = icon(marker.getOptions().getIcon().getResId());
                icon.setBounds(mRect);
                icon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mMap.mMarkerClickListener != null) {
            // The topmost (last drawn) marker under the finger gets the tap.
            for (int i = mMap.mMarkers.size() - 1; i >= 0; i--) {
                Marker marker = mMap.mMarkers.get(i);
                if (iconBounds(marker) && mRect.contains((int) event.getX(), (int) event.getY())) {
                    mMap.mMarkerClickListener.onMarkerClick(marker);
                    break;
                }
            }
        }
        return true;
    }
}
