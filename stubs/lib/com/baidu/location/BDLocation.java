// Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry: one position fix, taken
// from the system properties location.lat / location.lon (decimal degrees) with location.province,
// location.city, location.district and location.address. Without lat and lon the fix has failed: no address
// parts, coordinates Double.MIN_VALUE.
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final String province, city, district, addrStr;

    BDLocation() {
        String lat = System.getProperty("location.lat"), lon = System.getProperty("location.lon");
        boolean fix = lat != null && lon != null;
        latitude = fix ? Double.parseDouble(lat) : Double.MIN_VALUE;
        longitude = fix ? Double.parseDouble(lon) : Double.MIN_VALUE;
        province = fix ? System.getProperty("location.province") : null;
        city = fix ? System.getProperty("location.city") : null;
        district = fix ? System.getProperty("location.district") : null;
        addrStr = fix ? System.getProperty("location.address") : null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
