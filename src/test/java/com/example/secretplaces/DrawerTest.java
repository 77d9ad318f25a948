/*
 * Starts each drawer screen in turn as a signed-in, verified user with every permission granted,
 * fires the four drawer items through its navigation view, and checks which activity each item
 * starts. A second test opens the drawer without animation, presses back, lets twenty 50 ms frames
 * run so the drawer can slide shut, and then checks that a second back finishes the screen.
 */
package com.example.secretplaces;

import static com.example.secretplaces.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.secretplaces.NavDrawer.AddNewPlace;
import com.example.secretplaces.NavDrawer.AlleOrte;
import com.example.secretplaces.NavDrawer.MainActivity;
import com.example.secretplaces.NavDrawer.MapsActivity;
import com.example.secretplaces.NavDrawer.MoreActivity;
import com.example.secretplaces.NavDrawer.SettingsActivity;
import com.example.secretplaces.NavDrawer.UniversalLocationActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home, Map, More and Settings from every drawer screen; back closes the drawer first. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Parallel arrays: ITEMS[i] must lead to TARGETS[i], so both keep the same order and length,
     * and a new drawer item needs its target at the same index.
     */
    private static final int[] ITEMS = {R.id.nav_home, R.id.nav_map, R.id.nav_more, R.id.nav_settings};
    private static final Class<?>[] TARGETS = {MainActivity.class, MapsActivity.class, MoreActivity.class, SettingsActivity.class};

    /**
     * Each test starts from an empty database and a new verified account, with location and
     * storage permissions already granted.
     */
    @Before
    public void setUp() {
        reset();
        signIn(true);
        grantAll();
    }

    @Test
    public void everyDrawerScreenReachesTheOthers() {
        Class<?>[] screens = {MainActivity.class, MapsActivity.class, MoreActivity.class, SettingsActivity.class,
                AlleOrte.class, AddNewPlace.class, UniversalLocationActivity.class};
        // Seven screens times four items gives 28 checks. All items fire on the same activity, and
        // getNextStartedActivity removes the intent it returns, so each check sees only what that
        // item started.
        for (Class<?> screen : screens) {
            Activity activity = start(screen.asSubclass(Activity.class));
            NavigationView navigation = activity.findViewById(R.id.nav_view);
            for (int i = 0; i < ITEMS.length; i++) {
                // performIdentifierAction runs the menu item's handler directly, without opening
                // the drawer; idle lets posted work run before the started intent is read.
                navigation.getMenu().performIdentifierAction(ITEMS[i], 0);
                idle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                // An item for the screen already shown must start nothing, e.g. nav_home on
                // MainActivity.
                if (TARGETS[i] == screen) {
                    assertNull(screen.getSimpleName() + " opened itself", next);
                } else {
                    assertEquals(screen.getSimpleName(), TARGETS[i].getName(), next.getComponent().getClassName());
                }
            }
        }
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        for (Class<?> screen : new Class<?>[]{MainActivity.class, MapsActivity.class, MoreActivity.class}) {
            Activity activity = start(screen.asSubclass(Activity.class));
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            // Passing false opens the drawer without animation, so it is open at once.
            drawer.openDrawer(GravityCompat.START, false);
            activity.onBackPressed();
            // Closing is animated. Twenty steps of 50 ms, each followed by a full measure, layout
            // and draw, give the drawer one second of frames to finish.
            for (int frame = 0; frame < 20; frame++) {
                elapse(50);
                draw(activity);
            }
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertFalse(activity.isFinishing());
            // With the drawer shut, the next back reaches the activity and finishes it.
            activity.onBackPressed();
            assertEquals(screen.getSimpleName(), true, activity.isFinishing());
        }
    }
}
