// Stand-in for the Baidu location SDK's BDLocation (library not served): one position fix, read from the
// fix Android's location service reports.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float speed;
    private final float direction;
    private final int satelliteNumber;

    BDLocation(Location fix) {
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        radius = fix.getAccuracy();
        speed = fix.getSpeed() * 3.6f;
        direction = fix.getBearing();
        satelliteNumber = fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites", 0);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    /** No address service stands behind this stand-in, so a fix carries no address. */
    public String getAddrStr() {
        return null;
    }

    public String getAdCode() {
        return null;
    }
}
