// Stand-in for the AMap location SDK (com.amap.api.location), not served by any registry: one position fix,
// taken from the system properties location.lat / location.lon (decimal degrees) and location.city, with
// location.address as the "desc" extra; provider "lbs". Without lat and lon the fix has failed: coordinates 0,
// no city, no extras, no provider.
package com.amap.api.location;

import android.os.Bundle;

public class AMapLocation {
    private final long time = System.currentTimeMillis();
    private final double latitude, longitude;
    private final String city, provider;
    private final Bundle extras;

    AMapLocation() {
        String lat = System.getProperty("location.lat"), lon = System.getProperty("location.lon");
        boolean fix = lat != null && lon != null;
        latitude = fix ? Double.parseDouble(lat) : 0;
        longitude = fix ? Double.parseDouble(lon) : 0;
        city = fix ? System.getProperty("location.city") : null;
        provider = fix ? "lbs" : null;
        extras = fix ? new Bundle() : null;
        if (fix) extras.putString("desc", System.getProperty("location.address"));
    }

    public long getTime() {
        return time;
    }

    public Bundle getExtras() {
        return extras;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getProvider() {
        return provider;
    }
}
