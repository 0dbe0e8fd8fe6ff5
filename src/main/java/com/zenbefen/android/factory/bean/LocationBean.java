/*
 * Stores a located address with its longitude and latitude as doubles; the whole location can be
 * copied through clone.
 */
package com.zenbefen.android.factory.bean;

/**
 * 定位结果
 */
public class LocationBean implements Cloneable {
    private String address;
    private double longitude;
    private double latitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Object.clone copies all three fields. The String is immutable and the doubles are primitive,
     * so the copy can be changed without affecting the original.
     */
    @Override
    public LocationBean clone() {
        try {
            return (LocationBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
