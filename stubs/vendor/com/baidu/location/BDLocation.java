// Stand-in for the Baidu location SDK: a location result (type 61 GPS, 161 network, 62 failure).
package com.baidu.location;

public class BDLocation {
    private final int locType;
    private final double latitude, longitude;

    public BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType; this.latitude = latitude; this.longitude = longitude;
    }
    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
