// Stand-in for the Baidu location SDK's BDLocation: a plain position value (the device's fix comes
// from a setting, filled in by the app's LocationUtil).
package com.baidu.location;

public class BDLocation {
    private double mLatitude;
    private double mLongitude;
    private String mAddrStr;
    private String mCity;

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public void setAddrStr(String addrStr) {
        mAddrStr = addrStr;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }
}
