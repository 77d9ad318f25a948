/*
 * Shows every stored place as a pin on an osmdroid map inside a screen with a navigation drawer.
 * onCreate applies the saved theme, asks for at most one missing permission, and builds the
 * toolbar and drawer. It then picks the tile source from saved settings, centres the map, and
 * registers eight one-shot reads of the Firebase database, one per category node under "places";
 * each read adds one marker per usable place when its data arrives. Tapping a marker writes the
 * place's id and category to the "selectedLocation" preferences and fills the description card,
 * and clicking the card starts UniversalLocationActivity. The drawer items and the back key lead
 * to other screens, while the permission result either restarts this screen or moves on to
 * MapsActivity.
 */
package com.example.secretplaces.NavDrawer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.secretplaces.Model.LocationAttributes;
import com.example.secretplaces.Model.PlacesInformation;
import com.example.secretplaces.R;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Activity that is also the item listener for its own navigation drawer. The fields below are
 * looked up once in onCreate and then shared by the database callbacks, the marker listeners and
 * the back-key handling.
 */
public class AlleOrte extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer checked and closed by onBackPressed, and closed again after every navigation item is
     * handled.
     */
    DrawerLayout drawer;
    /**
     * Navigation view whose menu supplies item 0 for the back-key path in onBackPressed.
     */
    NavigationView navigationView;
    /**
     * Map that receives one Marker overlay per drawn place; onResume and onPause forward the
     * activity lifecycle to it.
     */
    MapView map;
    /**
     * Root of the default Firebase database. Every read below fetches from this root and only then
     * walks down to places/<category>.
     */
    DatabaseReference databaseReference;
    /**
     * Card made visible by a marker tap; clicking it starts the detail screen.
     */
    CardView description;
    /**
     * Card texts, overwritten on every marker tap with the tapped place's title, access label and
     * attribute label.
     */
    TextView title, access, attribute;

    /**
     * Builds the screen synchronously, but the markers are only added later, in the database
     * callbacks, after this method has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set ahead of super.onCreate and setContentView so that the views inflated
        // below take its styles. A missing "darkmode" entry counts as false and gives the light
        // theme.
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        boolean darkModeOn = settings.getBoolean("darkmode", false);
        if (darkModeOn) {
            setTheme(R.style.NoActionBarDark);
        } else {
            setTheme(R.style.NoActionBarLight);
        }
        super.onCreate(savedInstanceState);
        // Requests at most one permission per call. The request runs asynchronously, so the rest
        // of onCreate still builds the map while the system dialog is on screen.
        requestPermissionsIfNecessary();
        //load/initialize the osmdroid configuration
        Context ctx = getApplicationContext();
        // The osmdroid configuration is loaded from the default preferences before setContentView
        // inflates the MapView, so the map is built with those settings.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        setContentView(R.layout.activity_alle_orte);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer, using the two strings as
        // accessibility labels for opening and closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registered as the drawer listener so the toggle icon follows the drawer while it slides.
        drawer.setDrawerListener(toggle);
        // syncState makes the icon match the drawer's current open or closed state right after
        // setup.
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        // Item taps in the drawer are routed to this activity's onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        map = findViewById(R.id.map);
        description = findViewById(R.id.description);
        title = findViewById(R.id.title);
        access = findViewById(R.id.access);
        attribute = findViewById(R.id.attribute);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // The tile source comes from the saved "mapType" string. A missing entry yields "?",
        // which, like any value not listed, reaches the default branch.
        String mapType = settings.getString("mapType", "?");
        // String switches compare exactly. For example, "SAT" selects USGS_SAT, while "sat" in
        // lower case gets the default tile source.
        switch (mapType) {
            case "OpenTopo":
                Log.d("TileSourceFactorytst", "OpenTopo");
                map.setTileSource(TileSourceFactory.OpenTopo);
                break;
            case "HIKEBIKEMAP":
                Log.d("TileSourceFactorytst", "HIKEBIKEMAP");
                map.setTileSource(TileSourceFactory.HIKEBIKEMAP);
                break;
            case "SAT":
                Log.d("TileSourceFactorytst", "SAT");
                map.setTileSource(TileSourceFactory.USGS_SAT);
                break;
            // Fallback for "?" and for any unrecognised map type.
            default:
                Log.d("TileSourceFactorytst", "def");
                map.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
                break;
        }
        // The initial view is zoom level 5, centred on latitude 51.1 and longitude 14.1. It is set
        // before any marker exists, and markers added later do not move it.
        IMapController mapController = map.getController();
        mapController.setZoom(5);
        GeoPoint startPoint = new GeoPoint(51.1, 14.1);
        mapController.setCenter(startPoint);
        // One helper shared by every marker listener in all eight categories. Its
        // getResourceString result is passed straight to getString as a string resource id.
        LocationAttributes locationAttributes = new LocationAttributes();
        // First of eight single-value reads. Each callback fires once with the data and is not
        // kept, so later changes in the database add or remove no markers while this screen stays
        // open.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Walks the direct children of places/military_abandoned. A missing node has no
                // children, so the loop draws nothing and ends.
                for (DataSnapshot placeSnapshot : dataSnapshot.child("places").child("military_abandoned").getChildren()) {
                    // A child with no value maps to null and is skipped by the check below. The
                    // variable is final so the marker listener created in this iteration keeps
                    // this particular place.
                    final PlacesInformation placesInformation = placeSnapshot.getValue(PlacesInformation.class);
                    if (placesInformation != null) {
                        // Only places with a latitude below 85 get a marker. For example, 51.3 is
                        // drawn while 85 or 90 is skipped; negative values such as -10 also pass
                        // this test.
                        if (placesInformation.latitude < 85) {
                            // Each place gets its own Marker bound to this map.
                            Marker placeMarker = new Marker(map);
                            // GeoPoint takes latitude first, then longitude.
                            placeMarker.setPosition(new GeoPoint(placesInformation.latitude, placesInformation.longitude));
                            // Only military_abandoned markers are tinted black, on their own
                            // copy (mutate); the other categories draw the icon in its own colour.
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_baseline_place_25).mutate();
                            drawable.setTint(getResources().getColor(R.color.black));
                            placeMarker.setIcon(drawable);
                            // Anchoring at the horizontal centre and the bottom edge puts the
                            // pin's tip, not the middle of the icon, on the place's coordinates.
                            placeMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            // Adding the marker to the overlay list is what makes it drawn and
                            // tappable on the map.
                            map.getOverlays().add(placeMarker);
                            // Listener bound to this one place through the captured final
                            // variable.
                            placeMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker, MapView mapView) {
                                    // The selection is stored as the place's id plus a category
                                    // string equal to the node this loop reads, so the pair
                                    // locates the entry under places.
                                    SharedPreferences.Editor editor = getSharedPreferences("selectedLocation", MODE_PRIVATE).edit();
                                    // A place without an id stores null, which SharedPreferences
                                    // treats as removing the "id" key.
                                    editor.putString("id", placesInformation.id);
                                    editor.putString("category", "military_abandoned");
                                    // apply updates the in-memory preferences at once and writes
                                    // to disk in the background, so a read of "selectedLocation"
                                    // right after the tap already sees the new pair.
                                    editor.apply();
                                    // Each tap reveals the card and replaces all three texts, so
                                    // the card always describes the most recently tapped marker.
                                    description.setVisibility(View.VISIBLE);
                                    title.setText(placesInformation.title);
                                    // The label is the attributeOO string followed by the string
                                    // resource that LocationAttributes returns for the place's
                                    // attribute. getString throws if that id names no string
                                    // resource.
                                    attribute.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(placesInformation.attribute)));
                                    // Maps the stored access code to a localized label. Codes are
                                    // compared exactly, so "Allowed" or an empty string gets the
                                    // unknown label. A null access value makes a String switch
                                    // throw, so access must be set.
                                    switch (placesInformation.access) {
                                        case "allowed":
                                            access.setText(getResources().getString(R.string.allowedAccess));
                                            break;
                                        case "entranceFee":
                                            access.setText(getResources().getString(R.string.entranceFee));
                                            break;
                                        case "possible":
                                            access.setText(getResources().getString(R.string.possibleAccess));
                                            break;
                                        case "forbidden":
                                            access.setText(getResources().getString(R.string.forbiddenAccess));
                                            break;
                                        // Catches every code not listed above; as the last branch
                                        // it needs no break.
                                        default:
                                            access.setText(getResources().getString(R.string.unknownAccess));
                                    }
                                    // Returning true reports the tap as handled by this marker.
                                    return true;
                                }
                            });
                            // The card holds one click listener, so every marker built in any
                            // category replaces the previous one and the last to be set wins.
                            // Every one does the same thing, starting the detail screen, which
                            // relies on the selection written when the marker was tapped.
                            description.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The intent carries no extras; the id and category reach the
                                    // next screen only through the "selectedLocation" preferences.
                                    startActivity(new Intent(AlleOrte.this, UniversalLocationActivity.class));
                                }
                            });
                        }
                    }
                }
            }

            // A cancelled read ends in this empty handler, so that category shows no markers and
            // nothing else reports it.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Same steps as the read above, applied to places/nature.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children of places/nature. As above, a missing node just yields an empty loop.
                for (DataSnapshot placeSnapshot : dataSnapshot.child("places").child("nature").getChildren()) {
                    final PlacesInformation placesInformation = placeSnapshot.getValue(PlacesInformation.class);
                    if (placesInformation != null) {
                        // Same latitude cut as above: a nature place at 85 or more gets no marker.
                        if (placesInformation.latitude < 85) {
                            Marker placeMarker = new Marker(map);
                            placeMarker.setPosition(new GeoPoint(placesInformation.latitude, placesInformation.longitude));
                            placeMarker.setIcon(getResources().getDrawable(R.drawable.ic_baseline_place_25));
                            placeMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            map.getOverlays().add(placeMarker);
                            placeMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker, MapView mapView) {
                                    SharedPreferences.Editor editor = getSharedPreferences("selectedLocation", MODE_PRIVATE).edit();
                                    editor.putString("id", placesInformation.id);
                                    // The stored category is "nature", the same name as the node
                                    // this loop reads.
                                    editor.putString("category", "nature");
                                    editor.apply();
                                    description.setVisibility(View.VISIBLE);
                                    title.setText(placesInformation.title);
                                    attribute.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(placesInformation.attribute)));
                                    switch (placesInformation.access) {
                                        case "allowed":
                                            access.setText(getResources().getString(R.string.allowedAccess));
                                            break;
                                        case "entranceFee":
                                            access.setText(getResources().getString(R.string.entranceFee));
                                            break;
                                        case "possible":
                                            access.setText(getResources().getString(R.string.possibleAccess));
                                            break;
                                        case "forbidden":
                                            access.setText(getResources().getString(R.string.forbiddenAccess));
                                            break;
                                        default:
                                            access.setText(getResources().getString(R.string.unknownAccess));
                                    }
                                    return true;
                                }
                            });
                            description.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(AlleOrte.this, UniversalLocationActivity.class));
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Read for the places/urban node, built the same way as the reads above.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children of places/urban, each mapped to PlacesInformation and then drawn or
                // skipped by the same checks.
                for (DataSnapshot placeSnapshot : dataSnapshot.child("places").child("urban").getChildren()) {
                    final PlacesInformation placesInformation = placeSnapshot.getValue(PlacesInformation.class);
                    if (placesInformation != null) {
                        if (placesInformation.latitude < 85) {
                            Marker placeMarker = new Marker(map);
                            placeMarker.setPosition(new GeoPoint(placesInformation.latitude, placesInformation.longitude));
                            placeMarker.setIcon(getResources().getDrawable(R.drawable.ic_baseline_place_25));
                            placeMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            map.getOverlays().add(placeMarker);
                            placeMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker, MapView mapView) {
                                    SharedPreferences.Editor editor = getSharedPreferences("selectedLocation", MODE_PRIVATE).edit();
                                    editor.putString("id", placesInformation.id);
                                    // The category is stored as "urban", matching the node read by
                                    // this callback.
                                    editor.putString("category", "urban");
                                    editor.apply();
                                    description.setVisibility(View.VISIBLE);
                                    title.setText(placesInformation.title);
                                    attribute.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(placesInformation.attribute)));
                                    switch (placesInformation.access) {
                                        case "allowed":
                                            access.setText(getResources().getString(R.string.allowedAccess));
                                            break;
                                        case "entranceFee":
                                            access.setText(getResources().getString(R.string.entranceFee));
                                            break;
                                        case "possible":
                                            access.setText(getResources().getString(R.string.possibleAccess));
                                            break;
                                        case "forbidden":
                                            access.setText(getResources().getString(R.string.forbiddenAccess));
                                            break;
                                        default:
                                            access.setText(getResources().getString(R.string.unknownAccess));
                                    }
                                    return true;
                                }
                            });
                            description.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(AlleOrte.this, UniversalLocationActivity.class));
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Read for places/industry_abandoned.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children of places/industry_abandoned; null values and latitudes of 85 or more
                // are skipped as in the other categories.
                for (DataSnapshot placeSnapshot : dataSnapshot.child("places").child("industry_abandoned").getChildren()) {
                    final PlacesInformation placesInformation = placeSnapshot.getValue(PlacesInformation.class);
                    if (placesInformation != null) {
                        if (placesInformation.latitude < 85) {
                            Marker placeMarker = new Marker(map);
                            placeMarker.setPosition(new GeoPoint(placesInformation.latitude, placesInformation.longitude));
                            placeMarker.setIcon(getResources().getDrawable(R.drawable.ic_baseline_place_25));
                            placeMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            map.getOverlays().add(placeMarker);
                            placeMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker, MapView mapView) {
                                    SharedPreferences.Editor editor = getSharedPreferences("selectedLocation", MODE_PRIVATE).edit();
                                    editor.putString("id", placesInformation.id);
                                    // The category key "industry_abandoned" matches the node read
                                    // here, so id and category point back to the same entry.
                                    editor.putString("category", "industry_abandoned");
                                    editor.apply();
                                    description.setVisibility(View.VISIBLE);
                                    title.setText(placesInformation.title);
                                    attribute.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(placesInformation.attribute)));
                                    switch (placesInformation.access) {
                                        case "allowed":
                                            access.setText(getResources().getString(R.string.allowedAccess));
                                            break;
                                        case "entranceFee":
                                            access.setText(getResources().getString(R.string.entranceFee));
                                            break;
                                        case "possible":
                                            access.setText(getResources().getString(R.string.possibleAccess));
                                            break;
                                        case "forbidden":
                                            access.setText(getResources().getString(R.string.forbiddenAccess));
                                            break;
                                        default:
                                            access.setText(getResources().getString(R.string.unknownAccess));
                                    }
                                    return true;
                                }
                            });
                            description.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(AlleOrte.this, UniversalLocationActivity.class));
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Read for the category node named "unknown". This is unrelated to the unknown access
        // label chosen in the switch default.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children of places/unknown.
                for (DataSnapshot placeSnapshot : dataSnapshot.child("places").child("unknown").getChildren()) {
                    final PlacesInformation placesInformation = placeSnapshot.getValue(PlacesInformation.class);
                    if (placesInformation != null) {
                        if (placesInformation.latitude < 85) {
                            Marker placeMarker = new Marker(map);
                            placeMarker.setPosition(new GeoPoint(placesInformation.latitude, placesInformation.longitude));
                            placeMarker.setIcon(getResources().getDrawable(R.drawable.ic_baseline_place_25));
                            placeMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            map.getOverlays().add(placeMarker);
                            placeMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker, MapView mapView) {
                                    SharedPreferences.Editor editor = getSharedPreferences("selectedLocation", MODE_PRIVATE).edit();
                                    editor.putString("id", placesInformation.id);
                                    // Stores "unknown" as the category, the name of the node this
                                    // loop reads.
                                    editor.putString("category", "unknown");
                                    editor.apply();
                                    description.setVisibility(View.VISIBLE);
                                    title.setText(placesInformation.title);
                                    attribute.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(placesInformation.attribute)));
                                    switch (placesInformation.access) {
                                        case "allowed":
                                            access.setText(getResources().getString(R.string.allowedAccess));
                                            break;
                                        case "entranceFee":
                                            access.setText(getResources().getString(R.string.entranceFee));
                                            break;
                                        case "possible":
                                            access.setText(getResources().getString(R.string.possibleAccess));
                                            break;
                                        case "forbidden":
                                            access.setText(getResources().getString(R.string.forbiddenAccess));
                                            break;
                                        default:
                                            access.setText(getResources().getString(R.string.unknownAccess));
                                    }
                                    return true;
                                }
                            });
                            description.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(AlleOrte.this, UniversalLocationActivity.class));
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Read for places/premium, drawn with the same untinted icon as the other non-military
        // categories.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children of places/premium.
                for (DataSnapshot placeSnapshot : dataSnapshot.child("places").child("premium").getChildren()) {
                    final PlacesInformation placesInformation = placeSnapshot.getValue(PlacesInformation.class);
                    if (placesInformation != null) {
                        if (placesInformation.latitude < 85) {
                            Marker placeMarker = new Marker(map);
                            placeMarker.setPosition(new GeoPoint(placesInformation.latitude, placesInformation.longitude));
                            placeMarker.setIcon(getResources().getDrawable(R.drawable.ic_baseline_place_25));
                            placeMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            map.getOverlays().add(placeMarker);
                            placeMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker, MapView mapView) {
                                    SharedPreferences.Editor editor = getSharedPreferences("selectedLocation", MODE_PRIVATE).edit();
                                    editor.putString("id", placesInformation.id);
                                    // Stores "premium" as the category, matching the node read by
                                    // this callback.
                                    editor.putString("category", "premium");
                                    editor.apply();
                                    description.setVisibility(View.VISIBLE);
                                    title.setText(placesInformation.title);
                                    attribute.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(placesInformation.attribute)));
                                    switch (placesInformation.access) {
                                        case "allowed":
                                            access.setText(getResources().getString(R.string.allowedAccess));
                                            break;
                                        case "entranceFee":
                                            access.setText(getResources().getString(R.string.entranceFee));
                                            break;
                                        case "possible":
                                            access.setText(getResources().getString(R.string.possibleAccess));
                                            break;
                                        case "forbidden":
                                            access.setText(getResources().getString(R.string.forbiddenAccess));
                                            break;
                                        default:
                                            access.setText(getResources().getString(R.string.unknownAccess));
                                    }
                                    return true;
                                }
                            });
                            description.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(AlleOrte.this, UniversalLocationActivity.class));
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Read for places/other, a node separate from other_abandoned below.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children of places/other.
                for (DataSnapshot placeSnapshot : dataSnapshot.child("places").child("other").getChildren()) {
                    final PlacesInformation placesInformation = placeSnapshot.getValue(PlacesInformation.class);
                    if (placesInformation != null) {
                        if (placesInformation.latitude < 85) {
                            Marker placeMarker = new Marker(map);
                            placeMarker.setPosition(new GeoPoint(placesInformation.latitude, placesInformation.longitude));
                            placeMarker.setIcon(getResources().getDrawable(R.drawable.ic_baseline_place_25));
                            placeMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            map.getOverlays().add(placeMarker);
                            placeMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker, MapView mapView) {
                                    SharedPreferences.Editor editor = getSharedPreferences("selectedLocation", MODE_PRIVATE).edit();
                                    editor.putString("id", placesInformation.id);
                                    // Stores "other" as the category, matching this node.
                                    editor.putString("category", "other");
                                    editor.apply();
                                    description.setVisibility(View.VISIBLE);
                                    title.setText(placesInformation.title);
                                    attribute.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(placesInformation.attribute)));
                                    switch (placesInformation.access) {
                                        case "allowed":
                                            access.setText(getResources().getString(R.string.allowedAccess));
                                            break;
                                        case "entranceFee":
                                            access.setText(getResources().getString(R.string.entranceFee));
                                            break;
                                        case "possible":
                                            access.setText(getResources().getString(R.string.possibleAccess));
                                            break;
                                        case "forbidden":
                                            access.setText(getResources().getString(R.string.forbiddenAccess));
                                            break;
                                        default:
                                            access.setText(getResources().getString(R.string.unknownAccess));
                                    }
                                    return true;
                                }
                            });
                            description.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(AlleOrte.this, UniversalLocationActivity.class));
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Last of the eight reads, for places/other_abandoned.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children of places/other_abandoned.
                for (DataSnapshot placeSnapshot : dataSnapshot.child("places").child("other_abandoned").getChildren()) {
                    final PlacesInformation placesInformation = placeSnapshot.getValue(PlacesInformation.class);
                    if (placesInformation != null) {
                        if (placesInformation.latitude < 85) {
                            Marker placeMarker = new Marker(map);
                            placeMarker.setPosition(new GeoPoint(placesInformation.latitude, placesInformation.longitude));
                            placeMarker.setIcon(getResources().getDrawable(R.drawable.ic_baseline_place_25));
                            placeMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            map.getOverlays().add(placeMarker);
                            placeMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker, MapView mapView) {
                                    SharedPreferences.Editor editor = getSharedPreferences("selectedLocation", MODE_PRIVATE).edit();
                                    editor.putString("id", placesInformation.id);
                                    // Stores "other_abandoned" as the category, matching this
                                    // node.
                                    editor.putString("category", "other_abandoned");
                                    editor.apply();
                                    description.setVisibility(View.VISIBLE);
                                    title.setText(placesInformation.title);
                                    attribute.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(placesInformation.attribute)));
                                    switch (placesInformation.access) {
                                        case "allowed":
                                            access.setText(getResources().getString(R.string.allowedAccess));
                                            break;
                                        case "entranceFee":
                                            access.setText(getResources().getString(R.string.entranceFee));
                                            break;
                                        case "possible":
                                            access.setText(getResources().getString(R.string.possibleAccess));
                                            break;
                                        case "forbidden":
                                            access.setText(getResources().getString(R.string.forbiddenAccess));
                                            break;
                                        default:
                                            access.setText(getResources().getString(R.string.unknownAccess));
                                    }
                                    return true;
                                }
                            });
                            description.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(AlleOrte.this, UniversalLocationActivity.class));
                                }
                            });
                        }
                    }
                }
            }

            // As with the other categories, a cancelled read leaves this category without markers.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Set synchronously, before any database callback has run, so pinch zoom works even while
        // the markers are still loading.
        map.setMultiTouchControls(true);
    }

    /**
     * Forwarded so the MapView resumes together with the activity, as osmdroid expects.
     */
    @Override
    public void onResume() {
        super.onResume();
        map.onResume();
    }
    /**
     * Counterpart of onResume: the map is paused right after the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
    }

    /**
     * Handles the answer to the single permission asked for in requestPermissionsIfNecessary.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the first result is checked; this is enough because each request names exactly one
        // permission. An empty result array, as for an interrupted request, takes the denial
        // branch.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A grant starts a new instance of this screen in place of this one, whose onCreate
            // requests the next missing permission, if any.
            startActivity(new Intent(this, AlleOrte.class));
            // finish removes the old instance, so only the restarted one stays on the back stack.
            finish();
        } else {
            // On denial, MapsActivity is started and a long toast says the map needs the
            // permission. This activity is not finished in this branch.
            startActivity(new Intent(this, MapsActivity.class));
            Toast.makeText(this, getResources().getString(R.string.need_permission_map), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks a fixed order of four permissions and requests only the first one not yet granted.
     * For example, with fine location granted and storage writing not, only WRITE_EXTERNAL_STORAGE
     * is requested. Once it is granted, the restart calls this again and the next check asks for
     * READ_EXTERNAL_STORAGE. With all four granted, no request is made.
     */
    private void requestPermissionsIfNecessary() {
        // One request code serves every permission in the chain.
        int REQUEST_PERMISSIONS_REQUEST_CODE = 1;
        // Fine location is checked first; each following else-if is reached only when every
        // earlier permission is already granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //Request "ACCESS_FINE_LOCATION"
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //Request "WRITE_EXTERNAL_STORAGE"
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //Request "READ_EXTERNAL_STORAGE"
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //Request "ACCESS_COARSE_LOCATION"
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * If the drawer is open, back only closes it and goes no further.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer shut, the first drawer item is handled as if it were tapped, which
            // starts its screen. super.onBackPressed then finishes this activity, so back swaps
            // this screen for that item's screen. If item 0's id is none of the four handled ones,
            // nothing starts and back simply leaves.
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
            super.onBackPressed();
        }
    }

    /**
     * Returns true without inflating any menu, so the toolbar shows no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Starts the screen for one of four drawer items on top of this one without finishing it, so
     * back from there returns here.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Ids not matched by any case start nothing but still reach the drawer close below.
        switch (id) {
            case R.id.nav_home:
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                break;
            case R.id.nav_map:
                Intent mapIntent = new Intent(this, MapsActivity.class);
                startActivity(mapIntent);
                break;
            case R.id.nav_more:
                Intent moreIntent = new Intent(this, MoreActivity.class);
                startActivity(moreIntent);
                break;
            case R.id.nav_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
        }
        // Also runs for the call from onBackPressed, where the drawer is already shut and closing
        // it changes nothing.
        drawer.closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView to show the item as selected.
        return true;
    }
}
