// Stand-in for the AMap location SDK's AMapLocationClient: hands on to Android's LocationManager
// (GPS, and the network provider where enabled) and delivers each fix as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final LocationManager mManager;
    private final List<LocationListener> mRequests = new ArrayList<>();
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) {
        mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        stopLocation();
        if (mManager == null) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // GPS whenever the device has it; the network provider only where it is enabled.
            if (provider.equals(LocationManager.NETWORK_PROVIDER) ? !mManager.isProviderEnabled(provider)
                    : !mManager.getAllProviders().contains(provider)) {
                continue;
            }
            LocationListener request = new ProviderListener();
            try {
                mManager.requestLocationUpdates(provider, mOption.getInterval(), 0f, request, Looper.getMainLooper());
                mRequests.add(request);
            } catch (SecurityException | IllegalArgumentException e) {
                // No location permission or no such provider: no fixes from it, as the SDK reports none.
            }
        }
    }

    public void stopLocation() {
        for (LocationListener request : mRequests) {
            mManager.removeUpdates(request);
        }
        mRequests.clear();
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private class ProviderListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (!mRequests.contains(this)) {
                return;
            }
            if (mOption.isOnceLocation()) {
                stopLocation();
            }
            if (mListener != null) {
                // Each fix is passed on as Android's provider reports it, in WGS-84 degrees,
                // whereas the AMap SDK returns its fixes in GCJ-02 coordinates within mainland
                // China, so a position here can differ from the real SDK's by a few hundred
                // metres.
                mListener.onLocationChanged(new AMapLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
