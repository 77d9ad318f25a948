/*
 * Shows a settings screen inside a navigation drawer. A main list of categories leads to category
 * lists and, from the map list, to detail panels, all kept in one layout and switched by setting
 * views VISIBLE or GONE. The integer subpage records how deep the user is (0 main list, 1 category
 * list, 2 map detail panel), so each back press climbs one level before the activity is left. The
 * "settings" preferences supply the dark mode flag, which picks the theme and the card colours,
 * and the stored map type, which decides which of four cards is highlighted and which clicks on
 * those cards overwrite. Drawer items start the other screens of the app.
 */
package com.example.secretplaces.NavDrawer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.secretplaces.ColorMode;
import com.example.secretplaces.R;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the drawer's item listener in onCreate, so onNavigationItemSelected serves
 * both drawer taps and the exit path of onBackPressed.
 */
public class SettingsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawer;
    NavigationView navigationView;
    ListView mainListView;
    ListView generalListView;
    ListView mapListView;
    ListView accountListView;
    ListView notificationListView;
    ListView designListView;
    ListView securityAndPrivacyListView;
    LinearLayout mapTypeView;
    LinearLayout mapStartingPointView;
    LinearLayout mapRotationView;
    /**
     * Depth of the visible page: 0 for the main list, 1 for a category list, 2 for a map detail
     * panel. The click handlers set it and onBackPressed reads it, so a new page that forgets to
     * update it makes back restore the wrong views.
     */
    int subpage;
    /**
     * Cards for the four map types; the one matching the stored mapType value is drawn in the
     * highlight colour.
     */
    CardView mapTypeOpenTopo;
    CardView mapTypeHikeBikeMap;
    CardView mapTypeSat;
    CardView mapTypeDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The "settings" file also holds "mapType", which is read and written further down.
        SharedPreferences spDarkMode = getSharedPreferences("settings", MODE_PRIVATE);
        // Read once here; the card click handlers below capture this value, so a change of dark
        // mode only shows once the activity is created again.
        Boolean darkmode = spDarkMode.getBoolean("darkmode", false);
        // The theme is set before super.onCreate and setContentView so that every inflated view
        // picks it up.
        if (darkmode)
            setTheme(R.style.NoActionBarDark);
        else
            setTheme(R.style.NoActionBarLight);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mainListView = findViewById(R.id.main_list_view);
        generalListView = findViewById(R.id.general_list_view);
        mapListView = findViewById(R.id.map_list_view);
        accountListView = findViewById(R.id.account_list_view);
        notificationListView = findViewById(R.id.notification_list_view);
        designListView = findViewById(R.id.design_list_view);
        securityAndPrivacyListView = findViewById(R.id.security_and_privacy_list_view);

        mapTypeView=findViewById(R.id.map_type);
        mapStartingPointView=findViewById(R.id.map_starting_point);
        mapRotationView=findViewById(R.id.map_rotation);

        mapTypeOpenTopo=findViewById(R.id.map_type_open_topo);
        mapTypeHikeBikeMap=findViewById(R.id.map_type_hike_bike_map);
        mapTypeSat=findViewById(R.id.map_type_sat);
        mapTypeDefault=findViewById(R.id.map_type_default);

        // Start on the main list, matching the layout's initial visibility that onBackPressed
        // assumes for depth 0.
        subpage = 0;

        // Position 0 of each list holds this first entry; the click handlers treat position 0 as
        // no choice, so real categories start at index 1.
        String[] mainValues = {"////////////////",
                getResources().getString(R.string.general),
                getResources().getString(R.string.map),
                getResources().getString(R.string.account),
                getResources().getString(R.string.notifications),
                getResources().getString(R.string.design),
                getResources().getString(R.string.security_and_privacy)};
        ArrayList<String> mainList = new ArrayList<>();
        Collections.addAll(mainList, mainValues);
        // Ids come from each label's index in this list, e.g. the general label gets id 1 of the
        // seven ids 0 to 6.
        final StableArrayAdapter mainAdapter = new StableArrayAdapter(this, R.layout.theme_list_item, mainList);
        mainListView.setAdapter(mainAdapter);

        String[] generalValues = {"////////////////",
                getResources().getString(R.string.sound)};
        ArrayList<String> generalList = new ArrayList<>();
        Collections.addAll(generalList, generalValues);
        final StableArrayAdapter generalAdapter = new StableArrayAdapter(this, R.layout.theme_list_item, generalList);
        generalListView.setAdapter(generalAdapter);

        String[] mapValues = {"////////////////",
                getResources().getString(R.string.map_type),
                getResources().getString(R.string.map_starting_point),
                getResources().getString(R.string.map_rotation)};
        ArrayList<String> mapList = new ArrayList<>();
        Collections.addAll(mapList, mapValues);
        final StableArrayAdapter mapAdapter = new StableArrayAdapter(this, R.layout.theme_list_item, mapList);
        mapListView.setAdapter(mapAdapter);

        // MainListView
        mainListView.setOnItemClickListener((parent, view, position, id) ->
                view.animate().setDuration(200).alpha(0)
                        .withEndAction(() -> {
                            view.setAlpha(1);
                            // The list is hidden before the switch; the default branch, reached by
                            // position 0, shows it again, so tapping the first entry leaves the
                            // page unchanged.
                            mainListView.setVisibility(View.GONE);
                            switch (position) {
                                case 1:
                                    generalListView.setVisibility(View.VISIBLE);
                                    subpage = 1;
                                    break;
                                case 2:
                                    mapListView.setVisibility(View.VISIBLE);
                                    subpage = 1;
                                    break;
                                case 3:
                                    accountListView.setVisibility(View.VISIBLE);
                                    subpage = 1;
                                    break;
                                case 4:
                                    notificationListView.setVisibility(View.VISIBLE);
                                    subpage = 1;
                                    break;
                                case 5:
                                    // Design opens ColorMode as a separate activity; this list
                                    // stays hidden with subpage 1, so pressing back after
                                    // returning brings the main list back.
                                    subpage = 1;
                                    Intent intent = new Intent(this, ColorMode.class);
                                    startActivity(intent);
                                    break;
                                case 6:
                                    securityAndPrivacyListView.setVisibility(View.VISIBLE);
                                    subpage = 1;
                                    break;
                                default:
                                    mainListView.setVisibility(View.VISIBLE);
                            }
                        }));

        // MapListView
        mapListView.setOnItemClickListener((parent, view, position, id) ->
                view.animate().setDuration(200).alpha(0)
                        .withEndAction(() -> {
                            view.setAlpha(1);
                            mapListView.setVisibility(View.GONE);
                            switch (position) {
                                case 1:
                                    mapTypeView.setVisibility(View.VISIBLE);
                                    subpage = 2;
                                    break;
                                case 2:
                                    mapStartingPointView.setVisibility(View.VISIBLE);
                                    subpage = 2;
                                    break;
                                case 3:
                                    mapRotationView.setVisibility(View.VISIBLE);
                                    subpage = 2;
                                    break;

                                default:
                                    // Position 0 again restores the list it just hid and leaves
                                    // subpage unchanged.
                                    mapListView.setVisibility(View.VISIBLE);
                            }
                        }));
        // Same preferences file as dark mode. A missing key yields "?", which matches no case, so
        // with nothing stored the default card is highlighted; the value "def" written by that
        // card also reaches the default branch.
        SharedPreferences spMapType = getSharedPreferences("settings", MODE_PRIVATE);
        String mapType = spMapType.getString("mapType", "?");
        // Only the selected card is recoloured here; the other three keep their layout colours
        // until a card is clicked.
        if(darkmode)  {
            switch (mapType) {
                case "OpenTopo":
                    mapTypeOpenTopo.setCardBackgroundColor(getResources().getColor(R.color.little_darker_gray));
                    break;
                case "HIKEBIKEMAP":
                    mapTypeHikeBikeMap.setCardBackgroundColor(getResources().getColor(R.color.little_darker_gray));
                    break;
                case "SAT":
                    mapTypeSat.setCardBackgroundColor(getResources().getColor(R.color.little_darker_gray));
                    break;
                default:
                    mapTypeDefault.setCardBackgroundColor(getResources().getColor(R.color.little_darker_gray));
            }
        }
        else {
            switch (mapType) {
                case "OpenTopo":
                    mapTypeOpenTopo.setCardBackgroundColor(getResources().getColor(R.color.dark_white1));
                    break;
                case "HIKEBIKEMAP":
                    mapTypeHikeBikeMap.setCardBackgroundColor(getResources().getColor(R.color.dark_white1));
                    break;
                case "SAT":
                    mapTypeSat.setCardBackgroundColor(getResources().getColor(R.color.dark_white1));
                    break;
                default:
                    mapTypeDefault.setCardBackgroundColor(getResources().getColor(R.color.dark_white1));
            }
        }

        // Each card handler repaints all four cards, the other three in the unselected colour and
        // itself in the same highlight colour used at startup, then stores its key. The highlight
        // therefore always moves to the last clicked card, whatever was highlighted before.
        mapTypeOpenTopo.setOnClickListener(v -> {
            if(darkmode){
                mapTypeHikeBikeMap.setCardBackgroundColor(getResources().getColor(R.color.light_black));
                mapTypeSat.setCardBackgroundColor(getResources().getColor(R.color.light_black));
                mapTypeDefault.setCardBackgroundColor(getResources().getColor(R.color.light_black));
                mapTypeOpenTopo.setCardBackgroundColor(getResources().getColor(R.color.little_darker_gray));
            }
            else{
                mapTypeHikeBikeMap.setCardBackgroundColor(getResources().getColor(R.color.white));
                mapTypeSat.setCardBackgroundColor(getResources().getColor(R.color.white));
                mapTypeDefault.setCardBackgroundColor(getResources().getColor(R.color.white));
                mapTypeOpenTopo.setCardBackgroundColor(getResources().getColor(R.color.dark_white1));
            }
            // This string must equal the matching case label above, or the next start falls to the
            // default card; apply updates the in-memory preferences at once and writes to disk in
            // the background.
            getSharedPreferences("settings", MODE_PRIVATE).edit().putString("mapType", "OpenTopo").apply();

        });

        mapTypeHikeBikeMap.setOnClickListener(v -> {
            if(darkmode){
                mapTypeOpenTopo.setCardBackgroundColor(getResources().getColor(R.color.light_black));
                mapTypeSat.setCardBackgroundColor(getResources().getColor(R.color.light_black));
                mapTypeDefault.setCardBackgroundColor(getResources().getColor(R.color.light_black));
                mapTypeHikeBikeMap.setCardBackgroundColor(getResources().getColor(R.color.little_darker_gray));
            }
            else{
                mapTypeOpenTopo.setCardBackgroundColor(getResources().getColor(R.color.white));
                mapTypeSat.setCardBackgroundColor(getResources().getColor(R.color.white));
                mapTypeDefault.setCardBackgroundColor(getResources().getColor(R.color.white));
                mapTypeHikeBikeMap.setCardBackgroundColor(getResources().getColor(R.color.dark_white1));
            }
            getSharedPreferences("settings", MODE_PRIVATE).edit().putString("mapType", "HIKEBIKEMAP").apply();
        });

        mapTypeSat.setOnClickListener(v -> {
            if(darkmode) {
                mapTypeOpenTopo.setCardBackgroundColor(getResources().getColor(R.color.light_black));
                mapTypeHikeBikeMap.setCardBackgroundColor(getResources().getColor(R.color.light_black));
                mapTypeDefault.setCardBackgroundColor(getResources().getColor(R.color.light_black));
                mapTypeSat.setCardBackgroundColor(getResources().getColor(R.color.little_darker_gray));
            }else{
                mapTypeOpenTopo.setCardBackgroundColor(getResources().getColor(R.color.white));
                mapTypeHikeBikeMap.setCardBackgroundColor(getResources().getColor(R.color.white));
                mapTypeDefault.setCardBackgroundColor(getResources().getColor(R.color.white));
                mapTypeSat.setCardBackgroundColor(getResources().getColor(R.color.dark_white1));
            }
            getSharedPreferences("settings", MODE_PRIVATE).edit().putString("mapType", "SAT").apply();
        });

        mapTypeDefault.setOnClickListener(v -> {
            if(darkmode) {
                mapTypeOpenTopo.setCardBackgroundColor(getResources().getColor(R.color.light_black));
                mapTypeSat.setCardBackgroundColor(getResources().getColor(R.color.light_black));
                mapTypeHikeBikeMap.setCardBackgroundColor(getResources().getColor(R.color.light_black));
                mapTypeDefault.setCardBackgroundColor(getResources().getColor(R.color.little_darker_gray));
            }else{
                mapTypeOpenTopo.setCardBackgroundColor(getResources().getColor(R.color.white));
                mapTypeSat.setCardBackgroundColor(getResources().getColor(R.color.white));
                mapTypeHikeBikeMap.setCardBackgroundColor(getResources().getColor(R.color.white));
                mapTypeDefault.setCardBackgroundColor(getResources().getColor(R.color.dark_white1));
            }
            // "def" has no case of its own and is highlighted on the next start through the
            // default branch.
            getSharedPreferences("settings", MODE_PRIVATE).edit().putString("mapType", "def").apply();
        });
    }

    /**
     * ArrayAdapter that gives each item a fixed id equal to its index in the list passed to the
     * constructor, so ListView can track rows by id.
     */
    private static class StableArrayAdapter extends ArrayAdapter<String> {
        HashMap<String, Integer> mIdMap = new HashMap<>();

        public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            // Equal strings share one key, so a duplicate label keeps the index of its last
            // occurrence; ids exist only for items present at construction.
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            // Looks the id up by the item's text rather than its position, so an item keeps its id
            // if the order changes.
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            // Tells ListView that an item's id stays the same when the data changes, which the
            // text-keyed map above provides.
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press before any page navigation.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Any one category list may be showing at depth 1, so all are hidden instead of
            // tracking which one is open.
            if (subpage == 1) {
                generalListView.setVisibility(View.GONE);
                mapListView.setVisibility(View.GONE);
                accountListView.setVisibility(View.GONE);
                notificationListView.setVisibility(View.GONE);
                designListView.setVisibility(View.GONE);
                securityAndPrivacyListView.setVisibility(View.GONE);
                mainListView.setVisibility(View.VISIBLE);
                subpage = 0;
            } else if (subpage == 2) {
                // All depth 2 panels are opened from the map list, so back returns there and depth
                // drops to 1.
                mapTypeView.setVisibility(View.GONE);
                mapStartingPointView.setVisibility(View.GONE);
                mapRotationView.setVisibility(View.GONE);
                mapListView.setVisibility(View.VISIBLE);
                subpage = 1;
            } else {
                // At the main list, the first drawer menu item is passed through the drawer
                // handler, which starts its activity and closes the drawer, and the default back
                // handling then finishes this activity.
                onNavigationItemSelected(navigationView.getMenu().getItem(0));
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true with nothing added gives an empty options menu.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Target screens are started on top of this one without finishing it, so each selection
        // adds a new activity instance.
        switch (item.getItemId()) {
            case R.id.nav_home:
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                break;
            case R.id.nav_more:
                Intent moreIntent = new Intent(this, MoreActivity.class);
                startActivity(moreIntent);
                break;
            case R.id.nav_map:
                Intent mapIntent = new Intent(this, MapsActivity.class);
                startActivity(mapIntent);
                break;
            case R.id.nav_settings:
                // Settings is the current screen, so this case only closes the drawer.
                drawer.closeDrawer(GravityCompat.START);
                break;
            default:
                break;
        }
        // Runs after every case, so the drawer closes whatever was chosen; returning true marks
        // the item as selected in the drawer.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
