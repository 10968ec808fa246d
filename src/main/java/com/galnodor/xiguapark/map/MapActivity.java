/*
 * Shows a map screen with a marker that follows the device location and a bottom popup opened by
 * tapping any marker. onCreate inflates the layout, looks up the views, passes the saved bundle to
 * the MapView, configures the map, then starts location updates through the base class. Each
 * lifecycle callback is forwarded to the MapView. Location fixes arrive in onLocationChanged,
 * which creates the marker and centres the camera on the first successful fix, and after that only
 * moves the marker.
 */
package com.galnodor.xiguapark.map;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.util.DensityUtil;

public class MapActivity extends BaseActivity {




    /**
     * Stays true until the first successful fix, so mLocateMarker exists before the setPosition
     * call that runs on every fix.
     */
    private boolean firstLocation  = true;
    private AMap aMap;
    private MapView mMapView;

    /***PopuWindow*/
    private PopupWindow mPopupWindow;

    private Marker mLocateMarker;


    private ViewGroup mainVG;

    private View vBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mainVG = (ViewGroup) getView(R.id.main);

        initView();
        // The MapView gets its onCreate here with the same bundle that onSaveInstanceState fills,
        // so the map can restore its own state.
        mMapView.onCreate(savedInstanceState);
        setView();
        addLocateService(false,2000);
    }


    private void initView() {
        mMapView = (MapView) getView(R.id.map);
        aMap = mMapView.getMap();
        vBack = getView(R.id.back);
    }

    private void setView() {
        vBack.setOnClickListener(v -> finish());
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // Returning true consumes the tap, so the map's default marker handling does not run
        // alongside the popup and the camera move.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showPopuWindow();
                moveCamera(marker.getPosition());
                  return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        super.onLocationChanged(aMapLocation);
        // A failed request (error code other than 0) carries no position and is skipped.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // On the first fix the marker is created and the camera centred; later fixes skip
                // this and leave the camera where the user put it.
                if(firstLocation){
                    mLocateMarker = addMarkerOnMap(R.mipmap.ic_launcher,new LatLng(aMapLocation.getLatitude(),
                            aMapLocation.getLongitude()));
                    moveCamera(mLocateMarker.getPosition());
                     firstLocation = false;
                }
                // Also runs on the first fix, setting the marker to the same position it was just
                // created at.
                mLocateMarker.setPosition(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
        }
    }


    private Marker addMarkerOnMap(int res,LatLng latlng) {
        MarkerOptions markerOptions = new MarkerOptions();
        // A flat marker lies on the map surface, and the 0.5/0.5 anchor puts the icon's centre on
        // the coordinate.
        markerOptions.setFlat(true);
        markerOptions.anchor(0.5f,0.5f);
        markerOptions.position(latlng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(res));
        return aMap.addMarker(markerOptions);
    }

    private void moveCamera(LatLng  latLng){
        // Always animates to zoom level 14, whatever the current zoom is.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,14));
    }


    private void showPopuWindow() {
        // The popup is built once and reused, so later taps only show it again.
        if (mPopupWindow == null) {
            final View pwView = View.inflate(this, R.layout.map_pw_expand, null);
            // Full width and 197dp tall, converted to pixels for the screen density; the final
            // true makes it focusable.
            mPopupWindow = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 197.0f), true);
            mPopupWindow.setAnimationStyle(R.style.PWAnimaBottom);
            // Any touch on the popup content dismisses it and the touch is consumed.
            pwView.setOnTouchListener((v, event) -> {
                if(pwView != null &&pwView.isShown()) {
                    mPopupWindow.dismiss();
                }
                return true;
            });
            // A transparent background keeps the look of the content while giving the popup a
            // background drawable, which older Android releases need before touches outside the
            // popup can dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Shown against the root view at the bottom edge with no offset.
        mPopupWindow.showAtLocation(mainVG, Gravity.BOTTOM, 0, 0);
    }

}
