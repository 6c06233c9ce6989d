/*
 * Wraps one AMap location client so callers can start and stop locating and receive fixes through
 * a single replaceable callback. The constructor registers its listener once, and each fix then
 * goes to whichever OnLocationFinish is set at that moment. Fixes that arrive while no callback is
 * set are dropped.
 */
package com.welvitec.enterprise.Location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * Locates the device with the AMap location client and hands each result to OnLocationFinish.
 */
public class LocationManager {
    private AMapLocationClient locationClient;
    /**
     * May be null or replaced at any time, because the listener reads this field on each fix
     * instead of capturing it.
     */
    private OnLocationFinish onLocationFinish;

    public LocationManager(Context context) {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (onLocationFinish != null) {
                    onLocationFinish.locationFinish(location);
                }
            }
        });
    }

    public void setOnLocationFinish(OnLocationFinish onLocationFinish) {
        this.onLocationFinish = onLocationFinish;
    }

    public void startLocation() {
        // Results come back later through the listener set in the constructor, not from this call.
        locationClient.startLocation();
    }

    public void stopLocation() {
        locationClient.stopLocation();
    }

    public interface OnLocationFinish {
        void locationFinish(AMapLocation location);
    }
}
