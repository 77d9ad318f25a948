/*
 * Builds GPS tags on an empty temp file and checks how GeoDegree turns rational degree, minute and
 * second triples plus their N/S/E/W references into signed decimal degrees.
 */
package com.example.secretplaces.OtherClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GeoDegreeTest {

    /**
     * The attributes are only set on this ExifInterface object and never saved to the file; the
     * object itself is what GeoDegree receives.
     */
    private static ExifInterface exif(String latitude, String latitudeRef, String longitude, String longitudeRef) throws Exception {
        File file = File.createTempFile("tags", ".jpg");
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef);
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef);
        return exif;
    }

    @Test
    public void degreesMinutesAndSecondsWithSouthAndWestNegative() throws Exception {
        // Seconds are rationals too: 1200/100 is 12 seconds, so the latitude is 52 + 31/60 +
        // 12/3600, about 52.5200 degrees.
        GeoDegree north = new GeoDegree(exif("52/1,31/1,1200/100", "N", "13/1,24/1,1800/100", "E"));
        assertTrue(north.isValid());
        assertEquals(52 + 31 / 60.0 + 12 / 3600.0, north.getLatitude(), 1e-9);
        assertEquals(13 + 24 / 60.0 + 18 / 3600.0, north.getLongitude(), 1e-9);

        // S and W make the values negative; 3000/1000 is 3 seconds.
        GeoDegree south = new GeoDegree(exif("33/1,52/1,0/1", "S", "151/1,12/1,3000/1000", "W"));
        assertEquals(-(33 + 52 / 60.0), south.getLatitude(), 1e-9);
        assertEquals(-(151 + 12 / 60.0 + 3 / 3600.0), south.getLongitude(), 1e-9);
    }

    @Test
    public void aMissingTagLeavesNoPosition() throws Exception {
        // With only the longitude tags null, isValid is false and both getters return null, the
        // latitude included.
        GeoDegree noLongitude = new GeoDegree(exif("52/1,31/1,0/1", "N", null, null));
        assertFalse(noLongitude.isValid());
        assertNull(noLongitude.getLatitude());
        assertNull(noLongitude.getLongitude());
    }
}
