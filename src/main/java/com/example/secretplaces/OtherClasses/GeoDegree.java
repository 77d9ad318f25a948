package com.example.secretplaces.OtherClasses;

import android.media.ExifInterface;

/**
 * The GPS position in an image's EXIF data, in degrees. South and west are negative. Both values
 * stay null when the image lacks any of the four GPS tags.
 */
public class GeoDegree {

    private boolean valid = false;
    private Double latitude, longitude;

    public GeoDegree(ExifInterface exif) {
        String attrLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String attrLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        String attrLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String attrLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

        if (attrLatitude != null && attrLatitudeRef != null && attrLongitude != null && attrLongitudeRef != null) {
            valid = true;
            latitude = attrLatitudeRef.equals("S") ? -convertToDegree(attrLatitude) : convertToDegree(attrLatitude);
            longitude = attrLongitudeRef.equals("W") ? -convertToDegree(attrLongitude) : convertToDegree(attrLongitude);
        }
    }

    /**
     * Reads "d/1,m/1,s/100": degrees, minutes and seconds as EXIF rationals.
     */
    private double convertToDegree(String stringDMS) {
        String[] dms = stringDMS.split(",", 3);
        return rational(dms[0]) + rational(dms[1]) / 60 + rational(dms[2]) / 3600;
    }

    private double rational(String value) {
        String[] parts = value.trim().split("/", 2);
        return Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]);
    }

    public boolean isValid() {
        return valid;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
