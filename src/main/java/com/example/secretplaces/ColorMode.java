/*
 * Lets the user pick a light or dark theme. Tapping a radio button switches AppCompat's default
 * night mode at once and recreates the screen as a preview. Save stores the choice as "darkmode"
 * in the "settings" preferences, sets "colorModeSelected", and returns to SettingsActivity. This
 * screen's own theme and checked button follow the current night mode, not the stored flag.
 */
package com.example.secretplaces;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.example.secretplaces.NavDrawer.SettingsActivity;

public class ColorMode extends AppCompatActivity {

    RadioGroup radioGroup;
    RadioButton lightMode;
    RadioButton darkMode;
    Button btnSave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        sharedPreferences.getBoolean("colorModeSelected", false);

        // Reading the night mode, not the stored flag, means that after recreate() from a radio
        // tap the screen shows the mode just chosen.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            setTheme(R.style.NoActionBarDark);
        }else {
            setTheme(R.style.NoActionBarLight);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_mode);

        radioGroup = findViewById(R.id.radio_group);
        lightMode = findViewById(R.id.light_mode_btn);
        darkMode = findViewById(R.id.dark_mode_btn);
        btnSave = findViewById(R.id.btn_save);

        lightMode.setChecked(true);
        // Example: tap dark, recreate() runs, night mode is now MODE_NIGHT_YES, so dark is checked
        // again after the rebuild.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            darkMode.setChecked(true);
        }else {
            lightMode.setChecked(true);
        }
        lightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                // recreate() reruns onCreate, which re-reads the night mode for the theme and the
                // radio state. Nothing is persisted until Save.
                recreate();
            }
        });
        darkMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                recreate();
            }
        });
        btnSave.setOnClickListener(v -> {
            if(lightMode.isChecked()){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                // apply() writes in the background. Screens such as ActivityChangeEmail read this
                // "darkmode" flag in their onCreate to pick their theme.
                getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("darkmode", false).apply();
                openSettings();
            }else if(darkMode.isChecked()){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("darkmode", true).apply();
                openSettings();
            }else {
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void openSettings() {
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        // VerifyEmail restores the night mode from "darkmode" only when this flag is set.
        sharedPreferences.edit().putBoolean("colorModeSelected", true).apply();
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        // finish() removes this screen, so going back from SettingsActivity does not return to it.
        finish();
    }

}
