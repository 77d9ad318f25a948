/*
 * Drives the add-place form the way a user reaches it, from the button on the more screen, and
 * checks what each step shows and what lands in the database. The private helpers open the form,
 * fill fields, tap spinner choices and attribute rows, and can skip to the image step. The tests
 * then read the place back in three places: under places/<category>, in the user's upload list
 * under the place's id, and under places/images/<id>. Before each test, setUp calls reset, signIn
 * and grantAll in that order.
 */
package com.example.secretplaces;

import static com.example.secretplaces.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.example.secretplaces.Model.LocationAttributes;
import com.example.secretplaces.NavDrawer.AddNewPlace;
import com.example.secretplaces.NavDrawer.MainActivity;
import com.example.secretplaces.NavDrawer.MoreActivity;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A new place, step by step, and the rules each step keeps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddNewPlaceTest {

    /**
     * Holds the signed-in user from setUp. The end-to-end test compares its uid with the saved
     * publisher and reads that user's upload list.
     */
    private FirebaseUser user;

    @Before
    public void setUp() {
        // Several tests assert that a places path is still empty after a refused save, so each
        // test must start from nothing saved.
        reset();
        user = signIn(true);
        grantAll();
    }

    /**
     * Starts the more screen, taps its add button and follows the started activity; follow is
     * given the screen it expects to find.
     */
    private static AddNewPlace open() {
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.btn_add_new_place);
        return follow(more, AddNewPlace.class);
    }

    /**
     * Fills both fields that the first step requires;
     * stepsRefuseEmptyFieldsAndBackKeepsWhatWasEntered shows that next1 stays put when either one
     * is empty.
     */
    private static void fillName(AddNewPlace form) {
        type(form, R.id.edit_txt_name, "Old mill");
        type(form, R.id.description, "A mill by the river");
        click(form, R.id.btn_next1);
    }

    /** Fills the first steps with the given location and the defaults, up to the image step. */
    private static AddNewPlace toImageStep(String latitude, String longitude) {
        AddNewPlace form = open();
        fillName(form);
        // Each step moves on without a choice, so the access, attribute and category defaults are
        // saved. In aPickedImageIsUploadedWithThePlace this puts the place under places/nature
        // with attribute "bunker".
        click(form, R.id.btn_next2);
        type(form, R.id.latitude, latitude);
        type(form, R.id.longitude, longitude);
        click(form, R.id.btn_next3);
        click(form, R.id.btn_next4);
        click(form, R.id.btn_next5);
        return form;
    }

    private static void select(AddNewPlace form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        // The spinner reports a selection only after a layout pass, so the helper draws and idles
        // before the next step reads it.
        draw(form);
        idle();
    }

    /** Taps the attribute row at the position, as a finger on the list would. */
    private static void tapAttribute(AddNewPlace form, int position) {
        // Drawing first lays out the list; findViewHolderForAdapterPosition returns null for a row
        // that is not bound yet.
        draw(form);
        RecyclerView list = form.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Draws and idles again so that the row's new background is in place before background
        // reads it.
        draw(form);
        idle();
    }

    private static int background(AddNewPlace form, int position) {
        RecyclerView list = form.findViewById(R.id.recycler_view);
        // Casts to ColorDrawable, so a row whose background is not a plain colour fails here. The
        // tests use it to tell the chosen row (darker_white) from the rest (white).
        return ((ColorDrawable) list.findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }

    @Test
    public void savesANewPlaceEndToEnd() {
        AddNewPlace form = open();
        assertTrue(shown(form, R.id.name));
        fillName(form);
        assertTrue(shown(form, R.id.access));
        select(form, R.id.spinner, 3);
        click(form, R.id.btn_next2);

        assertTrue(shown(form, R.id.location));
        type(form, R.id.latitude, "51.5");
        type(form, R.id.longitude, "-0.12");
        MapView map = form.findViewById(R.id.map);
        // Takes the last overlay as the marker, since the rotation and touch overlays come before
        // it.
        Overlay marker = map.getOverlays().get(map.getOverlays().size() - 1);
        assertEquals(new GeoPoint(51.5, -0.12), ((Marker) marker).getPosition());
        click(form, R.id.btn_next3);

        assertTrue(shown(form, R.id.attributes));
        type(form, R.id.search_bar, "castle");
        // "castle" filters the list down to two rows. Tapping row 1 gives the saved attribute
        // "castle-abandoned".
        assertEquals(2, ((RecyclerView) form.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        tapAttribute(form, 1);
        click(form, R.id.btn_next4);

        assertTrue(shown(form, R.id.category));
        select(form, R.id.spinner_category, 6);
        click(form, R.id.btn_next5);
        assertTrue(shown(form, R.id.image));
        type(form, R.id.image_url, "https://example.org/mill.jpg");
        click(form, R.id.btn_save);

        DataSnapshot saved = read("places/premium").getChildren().iterator().next();
        String id = saved.child("id").getValue(String.class);
        assertEquals("Old mill", saved.child("title").getValue(String.class));
        assertEquals("A mill by the river", saved.child("description").getValue(String.class));
        // The link field was left empty in step one, yet this value is saved, so the form stores
        // its own default link.
        assertEquals("https://spots.example/", saved.child("link").getValue(String.class));
        assertEquals("forbidden", saved.child("access").getValue(String.class));
        assertEquals("castle-abandoned", saved.child("attribute").getValue(String.class));
        assertEquals(51.5, saved.child("latitude").getValue(Double.class), 0);
        assertEquals(-0.12, saved.child("longitude").getValue(Double.class), 0);
        assertEquals(user.getUid(), saved.child("publisher").getValue(String.class));
        // The place's id joins the three records: the user's upload list marks it true, and the
        // first child of places/images/<id> holds the image URL.
        assertEquals(Boolean.TRUE, read("Users/" + user.getUid() + "/places/upload/" + id).getValue(Boolean.class));
        DataSnapshot image = read("places/images/" + id).getChildren().iterator().next();
        assertEquals("https://example.org/mill.jpg", image.child("url").getValue(String.class));
        // After saving, the form closes and the start page opens in its place.
        assertTrue(form.isFinishing());
        started(form, MainActivity.class);
    }

    @Test
    public void aPickedImageIsUploadedWithThePlace() throws Exception {
        AddNewPlace form = toImageStep("10", "20");
        click(form, R.id.select_image_txt);
        // The first pick followed by a remove must leave the image view empty; the second pick
        // checks that the view is filled again.
        pickAndCrop(form, photo(null, null));
        click(form, R.id.remove_image);
        assertNull(((android.widget.ImageView) form.findViewById(R.id.image_view)).getDrawable());
        click(form, R.id.select_image_txt);
        pickAndCrop(form, photo(null, null));
        assertTrue("a pick after a remove shows", shown(form, R.id.image_view));
        assertNotNull(((android.widget.ImageView) form.findViewById(R.id.image_view)).getDrawable());

        type(form, R.id.image_url, "https://example.org/also.jpg");
        // With both a picked image and a URL, save sets the only_one_image error on the URL field
        // and writes nothing.
        click(form, R.id.btn_save);
        assertEquals(string(R.string.only_one_image), ((EditText) form.findViewById(R.id.image_url)).getError().toString());
        assertNull(read("places/nature").getValue(Object.class));

        type(form, R.id.image_url, "");
        // Once the URL is cleared, the picked file is uploaded and its stored URL is a file: URI.
        click(form, R.id.btn_save);
        DataSnapshot saved = read("places/nature").getChildren().iterator().next();
        assertEquals("bunker", saved.child("attribute").getValue(String.class));
        String id = saved.child("id").getValue(String.class);
        String url = read("places/images/" + id).getChildren().iterator().next().child("url").getValue(String.class);
        assertTrue(url, url.startsWith("file:"));
    }

    @Test
    public void stepsRefuseEmptyFieldsAndBackKeepsWhatWasEntered() {
        AddNewPlace form = open();
        // An empty first step marks both fields; with only the name filled, the form still stays
        // on the name step.
        click(form, R.id.btn_next1);
        assertNotNull(((EditText) form.findViewById(R.id.edit_txt_name)).getError());
        assertNotNull(((EditText) form.findViewById(R.id.description)).getError());
        type(form, R.id.edit_txt_name, "Old mill");
        click(form, R.id.btn_next1);
        assertTrue("a description is needed too", shown(form, R.id.name));
        type(form, R.id.description, "A mill");
        type(form, R.id.link, "https://example.org/mill");
        click(form, R.id.btn_next1);
        select(form, R.id.spinner, 2);
        click(form, R.id.btn_next2);

        type(form, R.id.latitude, "51.5");
        // With the longitude empty, the form stays on the location step and marks that field.
        click(form, R.id.btn_next3);
        assertTrue(shown(form, R.id.location));
        assertNotNull(((EditText) form.findViewById(R.id.longitude)).getError());
        type(form, R.id.longitude, "7");
        click(form, R.id.btn_next3);

        RecyclerView list = form.findViewById(R.id.recycler_view);
        // With nothing typed in the search bar, every entry of LocationAttributes is listed.
        assertEquals("every attribute is listed", new LocationAttributes().getAttrList().size(), list.getAdapter().getItemCount());
        tapAttribute(form, 2);
        assertEquals(form.getColor(R.color.darker_white), background(form, 2));
        assertEquals(form.getColor(R.color.white), background(form, 0));
        click(form, R.id.txt_back4);
        // Going back keeps a single marker: three overlays in all, not a second marker added.
        assertEquals("rotation, touch and the marker", 3, ((MapView) form.findViewById(R.id.map)).getOverlays().size());
        assertEquals("51.5", text(form, R.id.latitude));
        assertEquals("7", text(form, R.id.longitude));
        click(form, R.id.btn_next3);
        draw(form);
        assertEquals("the chosen attribute stays chosen", form.getColor(R.color.darker_white), background(form, 2));

        click(form, R.id.txt_back4);
        // Each back button returns one step and keeps what was entered: spinner position 2 and the
        // texts from step one.
        click(form, R.id.txt_back3);
        assertEquals(2, ((Spinner) form.findViewById(R.id.spinner)).getSelectedItemPosition());
        click(form, R.id.txt_back2);
        assertEquals("Old mill", text(form, R.id.edit_txt_name));
        assertEquals("A mill", text(form, R.id.description));
        assertEquals("https://example.org/mill", text(form, R.id.link));
    }

    @Test
    public void aTapOnTheFullMapSetsTheLocation() {
        AddNewPlace form = open();
        fillName(form);
        click(form, R.id.btn_next2);
        click(form, R.id.full_map);
        assertTrue(shown(form, R.id.full_map_layout));
        // The tap goes on the full map. Saving copies the point into the fields, checked to within
        // 0.05 degrees.
        tap(form, form.findViewById(R.id.map_full), new GeoPoint(48.2, 16.4), 0);
        click(form, R.id.save_map);
        assertTrue(shown(form, R.id.location));
        assertEquals(48.2, Double.parseDouble(text(form, R.id.latitude)), 0.05);
        assertEquals(16.4, Double.parseDouble(text(form, R.id.longitude)), 0.05);
        assertFalse(shown(form, R.id.full_map_layout));
        // The small map holds the marker (three overlays). The full map, opened again, holds only
        // rotation and touch.
        assertEquals(3, ((MapView) form.findViewById(R.id.map)).getOverlays().size());
        click(form, R.id.full_map);
        assertEquals("rotation and touch", 2, ((MapView) form.findViewById(R.id.map_full)).getOverlays().size());
    }

    @Test
    public void aLocationThatIsNoNumberIsNotSaved() {
        // "-" for the latitude still reaches the image step, but save shows the error toast,
        // writes nothing and leaves the form open.
        AddNewPlace form = toImageStep("-", "7");
        click(form, R.id.btn_save);
        assertEquals(string(R.string.error), toast());
        assertNull(read("places").getValue(Object.class));
        assertFalse(form.isFinishing());
    }
}
