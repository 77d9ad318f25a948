package com.example.secretplaces;

import static com.example.secretplaces.Screens.click;
import static com.example.secretplaces.Screens.isLight;
import static com.example.secretplaces.Screens.start;
import static com.example.secretplaces.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.example.secretplaces.NavDrawer.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * The colour mode, previewed at once and saved; SettingsTest shows every screen following
 * the saved mode. A tap on a mode asks twice for the screen to be built again (AppCompat and
 * ColorMode each ask): Android merges the two, Robolectric's paused looper runs one inside the
 * other, so this test runs on the legacy looper.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class ColorModeTest {

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void darkModeIsPreviewedAtOnceAndSaved() {
        ActivityController<ColorMode> controller = Robolectric.buildActivity(ColorMode.class).setup();
        assertTrue(((RadioButton) controller.get().findViewById(R.id.light_mode_btn)).isChecked());
        ColorMode light = controller.get();
        click(light, R.id.dark_mode_btn);
        ColorMode colorMode = controller.get();
        assertTrue("the screen was built again", colorMode != light);
        assertFalse("the preview is dark at once", isLight(colorMode));
        assertTrue(((RadioButton) colorMode.findViewById(R.id.dark_mode_btn)).isChecked());
        click(colorMode, R.id.btn_save);
        assertTrue(colorMode.getSharedPreferences("settings", 0).getBoolean("darkmode", false));
        started(colorMode, SettingsActivity.class);
    }

    /** A new process keeps the preferences, not AppCompat's night mode; the launcher sets it again. */
    private static ColorMode restartAndOpenColorMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        start(VerifyEmail.class);
        return start(ColorMode.class);
    }

    @Test
    public void afterARestartColorModeShowsTheSavedMode() {
        Screens.reset();
        Screens.signIn(true);
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
        restartAndOpenColorMode();
        assertEquals("no mode saved yet", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());

        settings.edit().putBoolean("darkmode", true).putBoolean("colorModeSelected", true).apply();
        ColorMode dark = restartAndOpenColorMode();
        assertFalse(isLight(dark));
        assertTrue(((RadioButton) dark.findViewById(R.id.dark_mode_btn)).isChecked());

        settings.edit().putBoolean("darkmode", false).apply();
        ColorMode light = restartAndOpenColorMode();
        assertTrue(isLight(light));
        assertTrue(((RadioButton) light.findViewById(R.id.light_mode_btn)).isChecked());
    }
}
