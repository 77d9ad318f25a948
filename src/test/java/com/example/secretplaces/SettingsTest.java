/*
 * Robolectric tests of the settings screen. The first walks the main list down to the map-type
 * page, picks satellite, and checks that "SAT" is written to the "settings" preferences and
 * highlighted. It then climbs back one level per back press until the screen finishes and
 * MainActivity starts. A second start checks that the choice is still highlighted and that row 5
 * starts ColorMode. The second test writes the darkmode flag both ways and checks that each listed
 * screen starts light exactly when the flag is false.
 */
package com.example.secretplaces;

import static com.example.secretplaces.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import com.example.secretplaces.NavDrawer.AddNewPlace;
import com.example.secretplaces.NavDrawer.AlleOrte;
import com.example.secretplaces.NavDrawer.MainActivity;
import com.example.secretplaces.NavDrawer.MapsActivity;
import com.example.secretplaces.NavDrawer.MoreActivity;
import com.example.secretplaces.NavDrawer.SettingsActivity;
import com.example.secretplaces.NavDrawer.UniversalLocationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings, their levels and the map type; and the saved colour mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs before each test in this order: reset, then signIn(true), then grantAll.
     */
    @Before
    public void setUp() {
        reset();
        signIn(true);
        grantAll();
    }

    /** Taps a row of a list; the row fades out for 200 ms before the next page shows. */
    private static void tapRow(SettingsActivity settings, int list, int position) {
        // A ListView only has child views for its rows once it is laid out, so without drawing
        // first, getChildAt below would give null.
        draw(settings);
        ListView listView = settings.findViewById(list);
        // getChildAt counts visible children, so position names the right row only while the list
        // is unscrolled and row 0 is the first child; the position is passed as the row id too.
        listView.performItemClick(listView.getChildAt(position), position, position);
        // 300 ms covers the 200 ms fade with 100 ms to spare, so the next page is shown when the
        // caller checks it.
        elapse(300);
    }

    private static int color(SettingsActivity settings, int card) {
        // The card background is a ColorStateList; its default colour is the one the highlight
        // checks compare.
        return ((CardView) settings.findViewById(card)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void mapTypeIsStoredAndHighlightedAndBackClimbsTheLevels() {
        SettingsActivity settings = start(SettingsActivity.class);
        assertTrue(shown(settings, R.id.main_list_view));
        assertFalse(shown(settings, R.id.map_list_view));
        // The highlighted card is dark_white1 and the others are white, so before any choice the
        // default map type is the one marked.
        assertEquals(settings.getColor(R.color.dark_white1), color(settings, R.id.map_type_default));

        // Row 2 of the main list opens the map list, and row 1 of that opens the map-type page.
        tapRow(settings, R.id.main_list_view, 2);
        assertTrue(shown(settings, R.id.map_list_view));
        assertFalse(shown(settings, R.id.main_list_view));
        tapRow(settings, R.id.map_list_view, 1);
        assertTrue(shown(settings, R.id.map_type));
        click(settings, R.id.map_type_sat);
        // Mode 0 is private; the null default makes a missing key fail rather than match.
        assertEquals("SAT", settings.getSharedPreferences("settings", 0).getString("mapType", null));
        assertEquals(settings.getColor(R.color.dark_white1), color(settings, R.id.map_type_sat));
        assertEquals(settings.getColor(R.color.white), color(settings, R.id.map_type_default));

        // Each back press climbs one level: map type to map list, map list to main list, and from
        // the main list the activity finishes.
        settings.onBackPressed();
        assertTrue(shown(settings, R.id.map_list_view));
        assertFalse(shown(settings, R.id.map_type));
        settings.onBackPressed();
        assertTrue(shown(settings, R.id.main_list_view));
        assertFalse(shown(settings, R.id.map_list_view));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        started(settings, MainActivity.class);

        // A fresh instance must read the stored "SAT", so the highlight survives a restart.
        SettingsActivity again = start(SettingsActivity.class);
        assertEquals(again.getColor(R.color.dark_white1), color(again, R.id.map_type_sat));
        assertEquals(again.getColor(R.color.white), color(again, R.id.map_type_default));
        tapRow(again, R.id.main_list_view, 5);
        started(again, ColorMode.class);
        again.onBackPressed();
        // The back press goes to the settings activity itself, standing for the return from
        // ColorMode; it must show the main list rather than finish.
        assertTrue("back from Design shows the main list", shown(again, R.id.main_list_view));
    }

    @Test
    public void everyScreenStartsInTheSavedColourMode() {
        Class<?>[] screens = {VerifyEmail.class, ActivityChangeEmail.class, MainActivity.class,
                MapsActivity.class, MoreActivity.class, SettingsActivity.class, AlleOrte.class, AddNewPlace.class,
                UniversalLocationActivity.class};
        // Both values are tried, so a screen that always starts light, or always dark, fails one
        // of the two passes.
        for (boolean dark : new boolean[]{true, false}) {
            // apply updates the in-memory preferences at once, so the starts that follow already
            // see the new flag.
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("darkmode", dark).apply();
            for (Class<?> screen : screens) {
                // The simple name labels a failure with the screen at fault; asSubclass throws
                // ClassCastException if a listed class is not an Activity.
                assertEquals(screen.getSimpleName(), !dark, isLight(start(screen.asSubclass(Activity.class))));
            }
        }
    }
}
