/*
 * Builds a drawer screen: it picks the theme from the saved dark-mode flag, inflates the page that
 * getContentLayout gives, then wires the toolbar's drawer toggle and the navigation listener.
 * MapsActivity and MoreActivity reuse all of this and override only the layout, adding their own
 * buttons after super.onCreate. A drawer item starts its screen unless that screen is the one
 * already open, and Back closes an open drawer before leaving.
 */
package com.example.secretplaces.NavDrawer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.secretplaces.R;
import com.google.android.material.navigation.NavigationView;

/**
 * The start page, reached from the email gate and after a new place is saved. MapsActivity and
 * MoreActivity are drawer screens built the same way, each with its own page.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned only in onCreate, so onBackPressed and onNavigationItemSelected rely on onCreate
     * having run.
     */
    DrawerLayout drawer;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the layout inflates with it.
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        // With no "darkmode" key saved yet, the default false gives the light theme.
        if (settings.getBoolean("darkmode", false)) {
            setTheme(R.style.NoActionBarDark);
        } else {
            setTheme(R.style.NoActionBarLight);
        }
        super.onCreate(savedInstanceState);
        // Any layout returned here must hold toolbar, drawer_layout and nav_view, or the lookups
        // below give null.
        setContentView(getContentLayout());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Brings the toolbar's drawer icon in line with whether the drawer is open now.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Subclasses override this to show their own page.
     */
    protected int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Stays null for an item id not listed below, so such a tap only closes the drawer.
        Class<?> target = null;
        switch (item.getItemId()) {
            case R.id.nav_home:
                target = MainActivity.class;
                break;
            case R.id.nav_map:
                target = MapsActivity.class;
                break;
            case R.id.nav_more:
                target = MoreActivity.class;
                break;
            case R.id.nav_settings:
                target = SettingsActivity.class;
                break;
        }
        // The item of the screen that is open only closes the drawer.
        if (target != null && target != getClass()) {
            startActivity(new Intent(this, target));
        }
        drawer.closeDrawer(GravityCompat.START);
        // True marks the item as handled, so the drawer shows it as selected.
        return true;
    }
}
