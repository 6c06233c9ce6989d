/*
 * Plain holder of a location fix in which every value, coordinates included, is a String.
 * PublicSharePreference turns it to and from JSON and returns a new empty instance, with all
 * fields null, when none is stored.
 */
package com.welvitec.enterprise.bean;

/**
 * The last location fix, kept as JSON by PublicSharePreference.
 */
public class LocationBean {

    private String time;
    private String location;
    private String lat;
    private String lon;
    private String cityName;
    private String type;

    public void setTime(String time) {
        this.time = time;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
