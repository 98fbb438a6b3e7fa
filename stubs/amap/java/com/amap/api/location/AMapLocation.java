// Stand-in for the AMap SDK: one location fix: position, address fields, motion, and an
// error code (0 = a good fix). A plain object, so Gson can store and restore it.
package com.amap.api.location;

public class AMapLocation {
    double latitude;
    double longitude;
    int errorCode;
    String errorInfo;
    String city;
    String district;
    String street;
    String aoiName;
    String description;
    String address;
    float speed;
    float bearing;
    double altitude;
    float accuracy;
    long time;

    AMapLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    /** Metres per second. */
    public float getSpeed() {
        return speed;
    }

    /** Degrees clockwise from north. */
    public float getBearing() {
        return bearing;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    /** Wall-clock time of the fix, in milliseconds. */
    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "AMapLocation{" + latitude + "," + longitude + " errorCode=" + errorCode + " " + address + "}";
    }
}
