/*
 * Checks the map of all places. Places written under several categories before the screen opens
 * each get a marker. A tap on a marker fills a card with title, attribute and access label, and a
 * click on the card's description opens that place. Further tests check the drawn marker colour,
 * the tile source that the mapType setting picks, the latitude limit for markers, and the
 * one-at-a-time permission requests.
 */
package com.example.secretplaces;

import static com.example.secretplaces.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import com.example.secretplaces.NavDrawer.AlleOrte;
import com.example.secretplaces.NavDrawer.MapsActivity;
import com.example.secretplaces.NavDrawer.UniversalLocationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Every place as a marker on the map of all places, its card, and opening it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllPlacesMapTest {

    @Before
    public void setUp() {
        reset();
        // grantAll is left out here so the permission test can start without permissions; the
        // other tests call it themselves.
        signIn(true);
    }

    private static List<GeoPoint> markers(MapView map) {
        // Collects only Marker positions and skips the map's other overlays.
        List<GeoPoint> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add(((Marker) overlay).getPosition());
            }
        }
        return markers;
    }

    private static AlleOrte openFromMaps() {
        // Reaches the map the way a user does, through the button on the maps page.
        MapsActivity maps = start(MapsActivity.class);
        click(maps, R.id.btn_all_places);
        return follow(maps, AlleOrte.class);
    }

    @Test
    public void theTappedMarkersPlaceOpensFromTheCard() {
        grantAll();
        write("places/nature/n1", place("n1", "Old mill", "factory-abandoned", "possible", 51.0, 13.0));
        write("places/premium/p1", place("p1", "Crystal cave", "mine", "entranceFee", 49.0, 16.0));
        AlleOrte screen = openFromMaps();
        MapView map = screen.findViewById(R.id.map);
        // Two places in two categories give two markers. With no mapType setting, the default tile
        // source is used.
        assertEquals(2, markers(map).size());
        assertEquals(TileSourceFactory.DEFAULT_TILE_SOURCE, map.getTileProvider().getTileSource());

        tap(screen, map, new GeoPoint(51.0, 13.0), 8);
        assertTrue(shown(screen, R.id.description));
        assertEquals("Old mill", text(screen, R.id.title));
        // The stored attribute "factory-abandoned" is shown as a readable label.
        assertEquals("Attribute: Abandoned factory", text(screen, R.id.attribute));
        assertEquals(string(R.string.possibleAccess), text(screen, R.id.access));

        click(screen, R.id.description);
        UniversalLocationActivity place = follow(screen, UniversalLocationActivity.class);
        assertEquals("Old mill", text(place, R.id.title));

        // The card follows the most recently tapped marker, so the next description click opens
        // Crystal cave.
        tap(screen, map, new GeoPoint(49.0, 16.0), 8);
        click(screen, R.id.description);
        assertEquals("Crystal cave", text(follow(screen, UniversalLocationActivity.class), R.id.title));
    }

    /** The colour that the map draws in the middle of the marker at the point. */
    private static int markerColour(AlleOrte screen, MapView map, GeoPoint point) {
        map.getController().setCenter(point);
        draw(screen);
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        Point pixel = map.getProjection().toPixels(point, null);
        return bitmap.getPixel(pixel.x, pixel.y - 12);
    }

    @Test
    public void militaryAbandonedMarkersDrawBlackAndOthersInTheIconsColour() {
        grantAll();
        write("places/military_abandoned/m1", place("m1", "Barracks", "bunker", "forbidden", 51.0, 13.0));
        write("places/nature/n1", place("n1", "Old mill", "factory-abandoned", "possible", 40.0, 3.0));
        AlleOrte screen = openFromMaps();
        MapView map = screen.findViewById(R.id.map);
        // The military_abandoned place draws black, while the nature place keeps the icon's own
        // colour.
        assertEquals(Color.BLACK, markerColour(screen, map, new GeoPoint(51.0, 13.0)));
        assertEquals(0xFFD32F2F, markerColour(screen, map, new GeoPoint(40.0, 3.0)));
    }

    @Test
    public void accessLabelsTileSourceAndTheLatitudeBound() {
        grantAll();
        // Set before the screen opens, so "SAT" selects USGS_SAT.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("mapType", "SAT").apply();
        // There are six places but five labels: latitude 84.99 still gets a marker, while 85 gets
        // none. "open?" gets the unknown label. The longitudes are 0, 5, 10 and so on, so each tap
        // hits exactly one marker.
        String[][] places = {{"allowed", "10"}, {"entranceFee", "20"}, {"forbidden", "30"}, {"open?", "-84"}, {"possible", "84.99"}, {"allowed", "85"}};
        int[] labels = {R.string.allowedAccess, R.string.entranceFee, R.string.forbiddenAccess, R.string.unknownAccess, R.string.possibleAccess};
        for (int i = 0; i < places.length; i++) {
            write("places/urban/u" + i, place("u" + i, "Place " + i, "bunker", places[i][0], Double.parseDouble(places[i][1]), 5.0 * i));
        }
        AlleOrte screen = start(AlleOrte.class);
        MapView map = screen.findViewById(R.id.map);
        assertEquals(TileSourceFactory.USGS_SAT, map.getTileProvider().getTileSource());
        assertEquals("a latitude of 85 or more gets no marker", labels.length, markers(map).size());
        for (int i = 0; i < labels.length; i++) {
            tap(screen, map, new GeoPoint(Double.parseDouble(places[i][1]), 5.0 * i), 8);
            assertEquals("Place " + i, text(screen, R.id.title));
            assertEquals(string(labels[i]), text(screen, R.id.access));
        }
    }

    @Test
    public void missingPermissionsAreAskedOneAtATimeAndADenialReturnsToMaps() {
        // With nothing granted, the first request asks for fine location alone.
        AlleOrte screen = start(AlleOrte.class);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once the grant is reported, the screen finishes and starts a fresh copy, which then asks
        // for storage write access.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue("the new copy takes this one's place", screen.isFinishing());
        AlleOrte again = follow(screen, AlleOrte.class);
        request = shadowOf(again).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A denial starts the maps page and shows the need_permission_map toast.
        again.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        started(again, MapsActivity.class);
        assertEquals(string(R.string.need_permission_map), toast());
    }
}
