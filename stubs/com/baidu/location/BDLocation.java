// Stand-in for the Baidu location SDK's BDLocation (library not served): one position fix, read from the
// fix Android's location service reports.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float speed;
    private final float direction;
    private final int satelliteNumber;

    BDLocation(Location fix) {
        locType = "gps".equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        radius = fix.getAccuracy();
        speed = fix.getSpeed() * 3.6f;
        direction = fix.getBearing();
        satelliteNumber = fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites", 0);
    }

    /** How the fix was made: from GPS, or else from the network. */
    public int getLocType() {
        return locType;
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
