/*
 * Tests the place page UniversalLocationActivity against one place, u1, stored under
 * places/urban/u1 with two images: a real temp JPEG and a file URL that points at nothing. The
 * page finds its place through the selectedLocation preferences set before each test. The tests
 * tap through the cards and back buttons and add images by URL or by a picked file. They also
 * verify a visit by the current GPS fix, a picked photo's EXIF position or a search of camera
 * pictures, each answer read from the latest toast. Native graphics mode lets real image decoding
 * and drawing run.
 */
package com.example.secretplaces;

import static com.example.secretplaces.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.example.secretplaces.NavDrawer.UniversalLocationActivity;
import com.google.firebase.database.DataSnapshot;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A place's page: its details and images, adding an image, verifying a visit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceTest {

    /**
     * The place's coordinates; fixes and photos are placed relative to them.
     */
    private static final double LATITUDE = 52.52;
    private static final double LONGITUDE = 13.405;
    /** Degrees of latitude in one metre. */
    private static final double METRE = 1 / 111195.0;

    @Before
    public void setUp() throws Exception {
        reset();
        signIn(true);
        grantAll();
        write("places/urban/u1", place("u1", "Water tower", "tower-abandoned", "forbidden", LATITUDE, LONGITUDE));
        write("places/images/u1/0001", image(Uri.fromFile(photo(null, null)).toString()));
        // This URL names no file, so the slider still lists two pages, though only the first has a
        // picture to load.
        write("places/images/u1/0002", image("file:///nowhere/missing.jpg"));
        // The place to show is chosen through these preferences, so they are written before any
        // test starts the page.
        RuntimeEnvironment.getApplication().getSharedPreferences("selectedLocation", Context.MODE_PRIVATE).edit()
                .putString("id", "u1").putString("category", "urban").apply();
    }

    private static Map<String, Object> image(String url) {
        Map<String, Object> image = new HashMap<>();
        image.put("id", "1");
        image.put("publisher", "someone");
        image.put("url", url);
        return image;
    }

    @Test
    public void detailsImagesAndPagesOpenAndClose() throws InterruptedException {
        UniversalLocationActivity page = start(UniversalLocationActivity.class);
        assertEquals("Water tower", text(page, R.id.title));
        assertEquals("Attribute: tower-abandoned", text(page, R.id.attribute));
        assertEquals("Access: forbidden", text(page, R.id.access));
        assertEquals("About Water tower", text(page, R.id.description));
        assertEquals("https://example.org/u1", text(page, R.id.link));

        // Each card swaps main_view for its own view. image_view holds the slider, whose first
        // child is the ViewPager with one page per stored image, two here.
        click(page, R.id.card_image);
        assertTrue(shown(page, R.id.image_view));
        assertFalse(shown(page, R.id.main_view));
        SliderView slider = page.findViewById(R.id.imageSlider);
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        ImageView first = pager.getChildAt(0).findViewById(R.id.iv_auto_image_slider);
        // The image loads off the main thread, so eventually polls for up to ten seconds.
        assertTrue("the first page loads its image", eventually(() -> first.getDrawable() != null));
        click(page, R.id.btn_image_back);
        assertTrue(shown(page, R.id.main_view));

        click(page, R.id.card_description);
        assertTrue(shown(page, R.id.description_view));
        click(page, R.id.btn_back);
        assertTrue(shown(page, R.id.main_view));

        click(page, R.id.card_rate);
        assertTrue(shown(page, R.id.rate_view));
        // Back on an inner view returns to main_view instead of finishing the activity.
        page.onBackPressed();
        assertTrue(shown(page, R.id.main_view));
        assertFalse(shown(page, R.id.rate_view));
        assertFalse(page.isFinishing());
    }

    @Test
    public void anImageIsAddedByUrlOrByAPickedFileButNotBoth() throws Exception {
        UniversalLocationActivity page = start(UniversalLocationActivity.class);
        click(page, R.id.add_image_btn);
        assertTrue(shown(page, R.id.image_scroll_view));
        // Saving a URL adds a third child under places/images/u1 and returns to the main view.
        type(page, R.id.image_url, "https://example.org/tower.jpg");
        click(page, R.id.btn_save);
        assertEquals(3, count(read("places/images/u1")));
        assertTrue(shown(page, R.id.main_view));

        click(page, R.id.add_image_btn);
        click(page, R.id.select_image_txt);
        // pickAndCrop passes through the crop screen and hands its result back, which fills the
        // preview and shows the remove button.
        pickAndCrop(page, photo(null, null));
        assertNotNull(((ImageView) page.findViewById(R.id.upload_image_view)).getDrawable());
        assertTrue(shown(page, R.id.remove_image));
        // The URL typed earlier is still in its field, so with both a URL and a picked file the
        // save is refused with an error on the URL field, and nothing is written.
        click(page, R.id.btn_save);
        assertEquals(string(R.string.only_one_image), ((EditText) page.findViewById(R.id.image_url)).getError().toString());
        assertEquals(3, count(read("places/images/u1")));

        // Once the URL is cleared, only the picked file remains, and it is saved as the fourth
        // image.
        type(page, R.id.image_url, "");
        click(page, R.id.btn_save);
        List<String> urls = new ArrayList<>();
        for (DataSnapshot image : read("places/images/u1").getChildren()) {
            urls.add(image.child("url").getValue(String.class));
        }
        assertEquals(4, urls.size());
        // Taking index 3 relies on the new child being listed last; its URL must be a file: URI to
        // a file that exists.
        String uploaded = urls.get(3);
        assertTrue(uploaded, uploaded.startsWith("file:") && new File(Uri.parse(uploaded).getPath()).isFile());
    }

    @Test
    public void removeDropsThePickedImage() throws Exception {
        UniversalLocationActivity page = start(UniversalLocationActivity.class);
        click(page, R.id.add_image_btn);
        click(page, R.id.select_image_txt);
        pickAndCrop(page, photo(null, null));
        // Remove drops the pick, so saving with nothing chosen writes no image and leaves the
        // preview empty.
        click(page, R.id.remove_image);
        click(page, R.id.btn_save);
        assertEquals("nothing is uploaded", 2, count(read("places/images/u1")));
        assertEquals(null, ((ImageView) page.findViewById(R.id.upload_image_view)).getDrawable());
    }

    /**
     * A GPS fix the given metres north of the place, stamped with the current time. For example,
     * 295 m adds 295/111195, about 0.00265 degrees of latitude.
     */
    private static Location fix(double metresNorth) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE + metresNorth * METRE);
        location.setLongitude(LONGITUDE);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void currentLocationCountsWithinThreeHundredMetres() {
        UniversalLocationActivity page = start(UniversalLocationActivity.class);
        LocationManager locations = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        // 295 m and 305 m sit 5 m inside and 5 m outside the 300 m radius.
        shadowOf(locations).simulateLocation(fix(295));
        click(page, R.id.verify_with_current_location);
        assertEquals("in", toast());

        shadowOf(locations).simulateLocation(fix(305));
        click(page, R.id.verify_with_current_location);
        assertEquals(string(R.string.not_within_300_m), toast());
        // After the miss, the page is expected to have asked for a new fix, so a later fix at 100
        // m brings the in toast without another tap.
        shadowOf(locations).simulateLocation(fix(100));
        idle();
        assertEquals("a fresh fix is asked for", "in", toast());
    }

    /**
     * Taps verify-with-image and checks that the page asked to pick from the external image store.
     * It then returns the photo's file URI as the picked result and gives back the toast text.
     */
    private static String verifyWithPhoto(Activity page, File photo) {
        click(page, R.id.verify_with_image);
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("the user's own photos", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        return toast();
    }

    @Test
    public void aPhotosGpsPositionCounts() throws Exception {
        UniversalLocationActivity page = start(UniversalLocationActivity.class);
        // 200 m north is inside and 400 m south outside; a photo without EXIF GPS gets its own
        // message.
        assertEquals("in", verifyWithPhoto(page, photo(LATITUDE + 200 * METRE, LONGITUDE)));
        assertEquals(string(R.string.not_within_300_m), verifyWithPhoto(page, photo(LATITUDE - 400 * METRE, LONGITUDE)));
        assertEquals(string(R.string.image_has_no_gps), verifyWithPhoto(page, photo(null, null)));

        // Verifying with a photo leaves no picked image behind: opening add-image and saving at
        // once adds nothing.
        click(page, R.id.add_image_btn);
        click(page, R.id.btn_save);
        assertEquals("the verification photo is not added", 2, count(read("places/images/u1")));
    }

    /** MediaStore's camera pictures, as the device's media provider lists them. */
    public static class CameraPictures extends ContentProvider {
        /**
         * The paths the provider lists, one row each. The list is static, so it outlives each
         * test; the search test clears it before filling it.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor always has the single DATA column, whatever projection, selection or
            // order is asked for; an empty list gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PATHS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready; there is nothing to open.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes do nothing here: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void searchFindsACameraPictureTakenAtThePlace() throws Exception {
        // Registering under MediaStore's authority routes the page's queries of the image store to
        // this provider.
        Robolectric.setupContentProvider(CameraPictures.class, MediaStore.AUTHORITY);
        CameraPictures.PATHS.clear();
        // Neither the photo without GPS nor the one 1000 m south is near enough, so the first
        // search toasts nothing.
        CameraPictures.PATHS.add(photo(null, null).getPath());
        CameraPictures.PATHS.add(photo(LATITUDE - 1000 * METRE, LONGITUDE).getPath());
        UniversalLocationActivity page = start(UniversalLocationActivity.class);
        click(page, R.id.verify_with_search);
        assertEquals(null, toast());

        // 0.001 degrees of longitude at this latitude is about 111195 × cos 52.52° × 0.001,
        // roughly 68 m east, inside the radius.
        CameraPictures.PATHS.add(photo(LATITUDE, LONGITUDE + 0.001).getPath());
        click(page, R.id.verify_with_search);
        assertEquals("in", toast());
    }
}
