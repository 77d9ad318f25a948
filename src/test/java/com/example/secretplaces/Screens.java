/*
 * Static helpers shared by the Robolectric tests. They empty and fill the Firebase database, sign
 * accounts in and build activities through their full start-up. They also click, type and read
 * views, running the main looper after each action so posted work is done before a test checks
 * results. A started intent is read back once and can be followed by starting its target with that
 * same intent. Photos are written as JPEG files with optional EXIF GPS tags, and crop results are
 * passed back through the crop screen.
 */
package com.example.secretplaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: the app's screens started as Android starts them, and the stores read. */
final class Screens {

    /**
     * Every signed-in account uses this password; tests type it wherever a password is checked.
     */
    static final String PASSWORD = "secret-password";
    /**
     * Counts the accounts created so far, so each signIn gets an address not used before in this
     * process.
     */
    private static int accounts;

    private Screens() {
    }

    /** A fresh tree and nobody signed in; the stand-ins live as long as the test process. */
    static void reset() {
        // Setting the root to null empties the whole tree. signOut leaves the created accounts in
        // place, which is why signIn numbers its addresses.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseAuth.getInstance().signOut();
    }

    static FirebaseUser signIn(boolean verified) {
        String email = "user" + (++accounts) + "@example.com";
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, PASSWORD);
        FirebaseUser user = auth.getCurrentUser();
        // A verified account sends a link, follows it and reloads so that the user object sees the
        // change; idle then runs whatever the reload posted.
        if (verified) {
            user.sendEmailVerification();
            auth.followVerificationLink(email);
            user.reload();
            idle();
        }
        return user;
    }

    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        // Runs the tasks already due on the main looper; elapse is needed for tasks delayed into
        // the future.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations and delayed work of the given length run. */
    static void elapse(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to ten seconds for work on other threads, such as Glide's, to show. */
    static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each of 50 ms real sleep plus 50 ms of looper time: ten seconds of
        // each in all. It stops as soon as the condition holds, and the final check gives the
        // result.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            elapse(50);
        }
        return condition.getAsBoolean();
    }

    static <T extends Activity> T start(Class<T> type) {
        // An explicit intent naming the activity class, with the application as its context.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create and resume and makes the window visible; idle then
        // lets posted work such as database callbacks run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen that the given one started last; fails where it started another. */
    static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each started intent is checked
        // once, and a second call sees the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen that the given one started, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return start(expected, started(from, expected));
    }

    static void click(Activity activity, int id) {
        // findViewById returns null for an id that is not in the shown layout, and this line then
        // throws a NullPointerException.
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText fires any text watchers; idle runs whatever they post.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Whether the screen's theme is a light one; the dark theme is not. */
    static boolean isLight(Activity activity) {
        TypedValue value = new TypedValue();
        // The true flag resolves references, so data holds the final boolean, nonzero for true.
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    static String toast() {
        // Returns null if no toast was shown yet in this test; otherwise it returns the most
        // recent toast, even one older than the last action.
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Measures, lays out and draws the whole screen, as a frame on the device would. */
    static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring EXACTLY at the current size keeps the window's dimensions. Drawing into a
        // throwaway bitmap gives one frame to any view work that runs only while drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger's single tap on the map at the given point, moved into view first. */
    static void tap(Activity activity, MapView map, GeoPoint point, int pixelsAbove) {
        // Centring first puts the point on screen; draw then lays the map out so that its
        // projection matches what is shown.
        map.getController().setCenter(point);
        draw(activity);
        android.graphics.Point pixel = map.getProjection().toPixels(point, null);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP event is built, and onSingleTapConfirmed is called on the overlay
        // manager directly, so no gesture detection runs. pixelsAbove moves the tap up from the
        // point, e.g. 20 means 20 pixels higher.
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pixel.x, pixel.y - pixelsAbove, 0);
        map.getOverlayManager().onSingleTapConfirmed(event, map);
        idle();
    }

    static Map<String, Object> place(String id, String title, String attribute, String access, double latitude, double longitude) {
        Map<String, Object> place = new HashMap<>();
        place.put("id", id);
        place.put("title", title);
        place.put("attribute", attribute);
        place.put("access", access);
        place.put("latitude", latitude);
        place.put("longitude", longitude);
        place.put("description", "About " + title);
        place.put("link", "https://example.org/" + id);
        return place;
    }

    static void write(String path, Object value) {
        // setValue replaces whatever is at the path.
        ref(path).setValue(value);
    }

    /** The tree as the database holds it now. */
    static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand out the snapshot. If the listener
        // has not run by the time idle returns, null is returned.
        DataSnapshot[] snapshot = new DataSnapshot[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot data) {
                snapshot[0] = data;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return snapshot[0];
    }

    static int count(DataSnapshot snapshot) {
        int count = 0;
        // getChildren gives an Iterable with no size, hence the counting loop.
        for (DataSnapshot ignored : snapshot.getChildren()) {
            count++;
        }
        return count;
    }

    private static DatabaseReference ref(String path) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        // Each slash-separated segment is one child step, e.g. places/images/u1 goes three levels
        // down from the root.
        for (String key : path.split("/")) {
            reference = reference.child(key);
        }
        return reference;
    }

    /** A JPEG photo, with its GPS position in the EXIF data where one is given. */
    static File photo(Double latitude, Double longitude) throws IOException {
        // 80 by 40 pixels of solid blue, compressed as JPEG at quality 90; createTempFile gives
        // each call a file of its own.
        File file = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With a null latitude no EXIF is written, so the photo has no GPS position. With a
        // latitude given, the longitude is unboxed too, so it must not be null.
        if (latitude != null) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, rationals(latitude));
            // Negative values become S or W, with the magnitude in the rationals, since EXIF keeps
            // the sign in the reference tags.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude < 0 ? "S" : "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, rationals(longitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude < 0 ? "W" : "E");
            // saveAttributes rewrites the file so that the tags are stored in it, not only set on
            // this object.
            exif.saveAttributes();
        }
        return file;
    }

    /** Degrees as EXIF writes them: "degrees/1,minutes/1,seconds*1000/1000". */
    static String rationals(double degrees) {
        // Example: 52.52 gives whole 52 and minutes 31 (0.52 × 60 = 31.2), then seconds round(0.2
        // × 60 × 1000) = 12000, so the result is 52/1,31/1,12000/1000. Working on the absolute
        // value keeps every part non-negative.
        double value = Math.abs(degrees);
        int whole = (int) value;
        int minutes = (int) ((value - whole) * 60);
        long seconds = Math.round(((value - whole) * 60 - minutes) * 60 * 1000);
        return whole + "/1," + minutes + "/1," + seconds + "/1000";
    }

    /**
     * The user picks the photo in the crop screen that the activity opened, and the crop comes
     * back to the activity.
     */
    static void pickAndCrop(Activity activity, File photo) {
        // The activity must already have started the crop screen. Its intent starts the crop
        // activity, whose own pick request gets the photo back as if the user chose it. The crop's
        // result code and data then go to the activity under the original request.
        Intent cropIntent = started(activity, CropImageActivity.class);
        Activity crop = start(CropImageActivity.class, cropIntent);
        Intent pick = shadowOf(crop).getNextStartedActivity();
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Lets the activity's handling of the crop result run before the caller checks the
        // preview.
        idle();
    }
}
