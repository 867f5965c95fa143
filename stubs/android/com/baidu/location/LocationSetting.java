// Part of the stand-in for the Baidu location SDK (com.baidu.location): where "here" is. The
// system property eyed.location=lat,lng,city sets it; without it (or when it can't be read) the
// default below is used. The location client and the map searches read it.
package com.baidu.location;

public final class LocationSetting {
    public static final String PROPERTY = "eyed.location";
    static final String DEFAULT = "22.543099,114.057868,深圳市";

    public final double latitude;
    public final double longitude;
    public final String city;

    private LocationSetting(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public static LocationSetting read() {
        LocationSetting setting = parse(System.getProperty(PROPERTY));
        return setting != null ? setting : parse(DEFAULT);
    }

    private static LocationSetting parse(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",", 3);
        if (parts.length < 3) {
            return null;
        }
        try {
            return new LocationSetting(Double.parseDouble(parts[0].trim()),
                    Double.parseDouble(parts[1].trim()), parts[2].trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
