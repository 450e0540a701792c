// Stand-in for the Baidu location SDK: a location fix; here always one that could not be had.
package com.baidu.location;

public class BDLocation {
    /** The location server could not be reached. */
    public static final int TypeServerError = 167;
    /** Latitude and longitude of a fix that has none. */
    private static final double NO_COORDINATE = Double.MIN_VALUE;

    private final int locType;

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    /**
     * Fixed for every fix here; the real SDK returns the located latitude.
     */
    public double getLatitude() {
        return NO_COORDINATE;
    }

    public double getLongitude() {
        return NO_COORDINATE;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAdCode() {
        return null;
    }
}
