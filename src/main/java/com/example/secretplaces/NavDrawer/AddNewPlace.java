/*
 * Runs a multi-step form for adding a place: name and description, access, location, attribute,
 * category and image. Each step is its own layout, shown by switching visibility, and its values
 * are kept in fields so that going back refills them. A location can be typed in as coordinates or
 * tapped on either of two osmdroid maps, which share one touch overlay that writes the tapped
 * point into the coordinate fields. Saving may first upload a cropped image to Firebase Storage.
 * It then writes the place, an image record and the user's upload index to the Realtime Database
 * and returns to MainActivity. The navigation drawer opens the app's other activities.
 */
package com.example.secretplaces.NavDrawer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.secretplaces.Adapter.SearchAttribute;
import com.example.secretplaces.Model.LocationAttributes;
import com.example.secretplaces.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

/**
 * Each step method makes its layout visible and attaches its buttons' listeners again. The button
 * handlers hide the current layout before calling the next or previous step, so only one step
 * shows at a time. Listeners set through setOn... replace the earlier ones when a step is
 * revisited.
 */
public class AddNewPlace extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Button next1,next2,next3,next4, next5, save, saveFullMap;
    EditText nameET, description, link, searchBar, imageURL;
    EditText latitude, longitude;
    TextView back2, back3, back4, back5, back6;
    TextView selectImage, removeImage;
    ScrollView name, access, location, attributes, category, image;
    RelativeLayout fullMapLayout;
    Spinner spinner, spinnerCategory;
    private SearchAttribute attrAdapter;

    ImageView fullMap;
    /**
     * Set to the current time in milliseconds by uploadData and used as the key of the new place,
     * its image record and its upload index entry.
     */
    String id = null;
    String nameString;
    /**
     * Holds a fixed access code, not the localized label, and stays null until the access spinner
     * reports a selection.
     */
    String accessString;
    String descriptionString;
    /**
     * Coordinates are kept as text between steps. They are filled by map taps or on leaving the
     * location step, and parsed into numbers only when saving.
     */
    String longitudeString;
    String latitudeString;
    String linkString;
    String categoryString;
    /**
     * Passed to the attribute adapter when that step opens, and replaced by the adapter's
     * selection when the step is left.
     */
    String attributeString = "bunker";
    /**
     * The image address saved with the place, either typed in or the Storage download URL; while
     * it is null, no image record is written.
     */
    String imageURLString;
    ProgressDialog progressDialog;


    /**
     * Content Uri of the cropped image returned by the cropper; it is null when no image has been
     * picked or after removal.
     */
    Uri filePath;

    /**
     * Result of the download URL task; only its string form is used.
     */
    Object downloadUri;
    UploadTask uploadTask;
    StorageReference fileReference, storageReference;
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    DatabaseReference databaseReference;
    String userId;


        ImageView imageView;

    private List<String> currentAttr;
    RecyclerView recyclerView;
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Spinner positions are remembered so that a revisited step selects the earlier choice again.
     */
    int accessPosition;
    int categoryPosition = 0;


    //FullMap
    MapView mapFull;


    //map
    MapView map;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //theme
        SharedPreferences sharedPreferences = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        // Dark mode is read from the app's own settings preferences, not from the default
        // preferences that osmdroid loads later.
        boolean darkMode = sharedPreferences.getBoolean("darkmode", false);

        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it.
        if(darkMode){
            setTheme(R.style.NoActionBarDark);
        } else{
            setTheme(R.style.NoActionBarLight);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_place);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer button to the drawer and keeps its open or closed
        // state in step.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);




        //Layouts
        name = findViewById(R.id.name);
        access = findViewById(R.id.access);
        location = findViewById(R.id.location);
        attributes = findViewById(R.id.attributes);
        category = findViewById(R.id.category);
        image = findViewById(R.id.image);
        fullMapLayout = findViewById(R.id.full_map_layout);

        //Buttons
        next1 = findViewById(R.id.btn_next1);
        next2 = findViewById(R.id.btn_next2);
        next3 = findViewById(R.id.btn_next3);
        next4 = findViewById(R.id.btn_next4);
        next5 = findViewById(R.id.btn_next5);
        save = findViewById(R.id.btn_save);
        saveFullMap = findViewById(R.id.save_map);


        //EditTexts
        nameET = findViewById(R.id.edit_txt_name);
        description = findViewById(R.id.description);
        link = findViewById(R.id.link);
        searchBar = findViewById(R.id.search_bar);
        imageURL = findViewById(R.id.image_url);
        latitude = findViewById(R.id.latitude);
        longitude = findViewById(R.id.longitude);


        //TextViews
        back2 = findViewById(R.id.txt_back2);
        back3= findViewById(R.id.txt_back3);
        back4= findViewById(R.id.txt_back4);
        back5= findViewById(R.id.txt_back5);
        back6 = findViewById(R.id.txt_back6);
        selectImage = findViewById(R.id.select_image_txt);
        removeImage = findViewById(R.id.remove_image);
        imageView = findViewById(R.id.image_view);

        //Spinners
        spinner = findViewById(R.id.spinner);
        spinnerCategory = findViewById(R.id.spinner_category);

        //MAPS
        map = findViewById(R.id.map);
        mapFull = findViewById(R.id.map_full);
        fullMap = findViewById(R.id.full_map);

        //RecycelrView
        recyclerView = findViewById(R.id.recycler_view);

        //firebase
        firebaseAuth = FirebaseAuth.getInstance();
        // currentUser is null when nobody is signed in; userId then stays null, and uploadData
        // uses it as a database path segment.
        firebaseUser = firebaseAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        // The dialog is shown by the save button and dismissed by the upload and write callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        if(firebaseUser != null){
            userId = firebaseUser.getUid();
        }




        // The form always starts at the name step.
        startName();

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it runs the drawer handler for the menu's
        // first entry, which starts whichever activity that entry's id maps to, and then lets the
        // default back behaviour finish this activity.
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START);
        } else{
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Ids not listed here only close the drawer.
        switch(id){

            case R.id.nav_home:
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                break;
            case R.id.nav_map:
                Intent mapsIntent = new Intent(this, MapsActivity.class);
                startActivity(mapsIntent);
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

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // osmdroid's MapView needs the host's resume and pause forwarded to it, which is done for
        // both maps.
        mapFull.onResume();
        map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapFull.onPause();
        map.onPause();
    }

    private void startName(){
        name.setVisibility(View.VISIBLE);
        // The null checks leave a first visit empty, while a return from the access step refills
        // what was entered.
        if(nameString != null){
            nameET.setText(nameString);
        }
        if(descriptionString != null){
            description.setText(descriptionString);
        }

        // The default link stored for a blank field is not written back, so on return the field
        // appears empty again.
        if(linkString != null && !linkString.equals("https://spots.example/")){
            link.setText(linkString);
        }


            next1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name and description must both be non-empty to continue; the link is
                    // optional.
                    if(!TextUtils.isEmpty(nameET.getText().toString()) && !TextUtils.isEmpty(description.getText().toString())){

                        // A blank link is replaced with a fixed default address, so every saved
                        // place has a link value.
                        if(TextUtils.isEmpty(link.getText().toString().trim())){
                            linkString = "https://spots.example/";
                        } else{
                            linkString = link.getText().toString().trim();
                        }
                        nameString = nameET.getText().toString().trim();
                        descriptionString = description.getText().toString().trim();
                        name.setVisibility(View.GONE);
                        startAccess();
                    } else{
                        if(TextUtils.isEmpty(nameET.getText().toString().trim())){
                            nameET.setError(getResources().getString(R.string.pls_fill_in_everything));
                        }
                        if(TextUtils.isEmpty(description.getText().toString().trim())){
                            description.setError(getResources().getString(R.string.pls_fill_in_everything));
                        }
                    }
                }
            });


    }

    private void startAccess(){
        access.setVisibility(View.VISIBLE);
        // Labels are localized, but the listener below maps each position to a fixed code, so this
        // order has to match the switch cases.
        String[] accesses = new String[]{getResources().getString(R.string.allowedAccess), getResources().getString(R.string.entranceFee),
                getResources().getString(R.string.possibleAccess), getResources().getString(R.string.forbiddenAccess), getResources().getString(R.string.unknownAccess)};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accesses);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Reselects the access chosen on an earlier visit; on the first visit this is position 0.
        spinner.setSelection(accessPosition);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                accessPosition = position;
                // Positions 0 to 3 map to their own codes; position 4 (the unknown label) and any
                // other position fall to the default.
                switch (position){
                    case 0:
                        accessString = "allowed";
                        break;
                    case 1:
                        accessString = "entranceFee";
                        break;
                    case 2:
                        accessString = "possible";
                        break;
                    case 3:
                        accessString = "forbidden";
                        break;
                    default:
                        accessString = "unknown";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // accessString stays null until a selection event has fired, and this check blocks
                // leaving the step without one.
                if(TextUtils.isEmpty(accessString)){
                    Toast.makeText(AddNewPlace.this, getResources().getString(R.string.pls_select), Toast.LENGTH_LONG).show();
                } else{
                    access.setVisibility(View.GONE);
                    startLocation();
                }

            }
        });


        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                access.setVisibility(View.GONE);
                startName();
            }
        });
    }

    private void startLocation(){
        location.setVisibility(View.VISIBLE);

        Context ctx = getApplicationContext();
        // osmdroid reads its configuration, such as the user agent, from the default shared
        // preferences, so it is loaded before the tile source is set.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        map.setTileSource(TileSourceFactory.OpenTopo);
        IMapController mapController = map.getController();
        // Each visit centers on 0,0 at zoom 3.1, not on the entered coordinates.
        mapController.setZoom(3.1);
        GeoPoint startPoint = new GeoPoint(0.0, 0.0);
        mapController.setCenter(startPoint);


        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(AddNewPlace.this, map);
        mRotationGestureOverlay.setEnabled(true);

        map.setMultiTouchControls(true);
        // Keeps the user from zooming out past level 3.
        map.setMinZoomLevel(3.0);

        // Adding the rotation overlay before touchOverlay is what puts a marker at index 2 for
        // updateMarker. A return to this step starts again from no overlays.
        map.getOverlays().clear();
        map.getOverlays().add(mRotationGestureOverlay);


        //set touchOverlay
        map.getOverlays().add(touchOverlay);

        // Refills the fields from the stored strings, which are null on a first visit and leave
        // the fields empty. On a revisit, the text watchers from the earlier visit are already
        // attached, so this call also redraws the marker.
        updateLocation();


        // A focus change in either direction redraws the marker from the current text.
        latitude.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateMarker();
            }
        });

        longitude.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateMarker();
            }
        });


        // Each edit redraws the marker; text that does not parse simply leaves no marker.
        longitude.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateMarker();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        latitude.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateMarker();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });














        // The text is copied into the stored strings before the layout is hidden, so a later
        // return refills it.
        next3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("loctSst", "updateLocation:" +  latitude.getText().toString() + ", " + longitude.getText().toString());
                if(!TextUtils.isEmpty(latitude.getText().toString()) && !TextUtils.isEmpty(longitude.getText().toString())){
                    updateLocationString();
                    location.setVisibility(View.GONE);
                    startAttributes();
                } else{
                    if(TextUtils.isEmpty(latitude.getText().toString())){
                        latitude.setError(getResources().getString(R.string.pls_fill_in_everything));
                    }
                    if(TextUtils.isEmpty(longitude.getText().toString())){
                        longitude.setError(getResources().getString(R.string.pls_fill_in_everything));
                    }
                }

            }
        });

        back3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location.setVisibility(View.GONE);
                startAccess();
            }
        });

        // Tapping the map preview swaps this step for the full-screen map; the chosen coordinates
        // come back through the stored strings.
        fullMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location.setVisibility(View.GONE);
              startFullMap();
            }
        });

    }

    private void startFullMap(){
        fullMapLayout.setVisibility(View.VISIBLE);
        Context ctx = getApplicationContext();
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        mapFull.setTileSource(TileSourceFactory.OpenTopo);
        IMapController mapController = mapFull.getController();
        mapController.setZoom(5);
        // The full map opens at a fixed center and zoom every time.
        GeoPoint startPoint = new GeoPoint(51.1, 14.1);
        mapController.setCenter(startPoint);


        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(AddNewPlace.this, mapFull);
        mRotationGestureOverlay.setEnabled(true);

        mapFull.setMultiTouchControls(true);

        // Clearing first keeps rotation at index 0 and the touch overlay at index 1 on every open,
        // as on the small map.
        mapFull.getOverlays().clear();
        mapFull.getOverlays().add(mRotationGestureOverlay);
        mapFull.setMinZoomLevel(3.1);


        //set touchOverlay
        mapFull.getOverlays().add(touchOverlay);

        mapFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



        // Returning calls startLocation again, which reloads the fields from the strings that the
        // tap stored.
        saveFullMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    fullMapLayout.setVisibility(View.GONE);
                    startLocation();



            }

        });
    }

    private void updateLocation(){
        // Setting the text fires the coordinate text watchers once they are attached, so this also
        // redraws the small map's marker.
        latitude.setText(latitudeString);
        longitude.setText(longitudeString);
    }

    private void updateLocationString(){
        // The raw text is kept; parsing waits until uploadData.
        latitudeString = latitude.getText().toString();
        longitudeString = longitude.getText().toString();
    }

    /**
     * Replaces the marker on the small map. Index 2 is removed if present, because the rotation
     * and touch overlays sit at 0 and 1, and then a marker is added at the parsed position.
     * Example: with latitude "51.5" and an empty longitude, the old marker is removed but
     * parseDouble throws, so no new marker is added.
     */
    private void updateMarker(){
        try {
            // With only two overlays this throws and is caught, which is the normal case before
            // the first marker exists.
            this.map.getOverlays().remove(2);
            this.map.invalidate();
        } catch (Exception ex) {
            Log.d("loctSst", "fail");
        }


        try{
            GeoPoint startPoint = new GeoPoint(Double.parseDouble(latitude.getText().toString()), Double.parseDouble(longitude.getText().toString()));
            Marker startMarker = new Marker(map);
            startMarker.setPosition(startPoint);
            // Anchoring at the bottom center puts the pin's tip on the coordinate.
            startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            startMarker.setIcon(getResources().getDrawable(R.drawable.marker_default));
            map.getOverlays().add(startMarker);
        } catch (Exception ex){
            Log.d("loctSst", "failMarker");
        }
    }

    /**
     * An invisible overlay whose draw does nothing; it only handles taps. A tap is turned into
     * coordinates, stored as the location strings, and marked with an icon.
     */
    Overlay touchOverlay = new Overlay(this) {
        // Created on the first tap and replaced on later ones; there is one field for both maps.
        ItemizedIconOverlay<OverlayItem> anotherItemizedIconOverlay = null;
        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
            final Drawable marker = AddNewPlace.this.getApplicationContext().getResources().getDrawable(R.drawable.marker_default);

            Projection proj = mapView.getProjection();
            // fromPixels converts the tap position into a geographic point for the map's current
            // view and zoom.
            GeoPoint loc = (GeoPoint) proj.fromPixels((int)e.getX(), (int)e.getY());
            // The E6 integers are divided back into degrees; for example, a latitude E6 of
            // 51123456 gives the string "51.123456".
            String longitude = Double.toString(((double)loc.getLongitudeE6())/1000000);
            String latitude = Double.toString(((double)loc.getLatitudeE6())/1000000);
            Log.d("LocTST","- Latitude = " + latitude + ", Longitude = " + longitude);

            longitudeString  = longitude;
            latitudeString = latitude;

            // updateLocation sets both fields, and through the watchers this adds a marker at
            // index 2 of the small map. The removals below take that marker off again, so only the
            // icon overlay marks the tap.
            updateLocation();
            try {

                map.getOverlays().remove(2);
                map.invalidate();
            } catch (Exception ex){

            }

            try {

                mapFull.getOverlays().remove(2);
                mapFull.invalidate();
            } catch (Exception ex){

            }

            ArrayList<OverlayItem> overlayArray = new ArrayList<OverlayItem>();

            // Built from the same E6 values, so the icon sits exactly on the tapped point.
            GeoPoint point = new GeoPoint(loc.getLatitudeE6() / 1E6, loc.getLongitudeE6() / 1E6);
            OverlayItem mapItem = new OverlayItem("", "", point);
            mapItem.setMarker(marker);
            overlayArray.add(mapItem);

            // The first tap adds a new icon overlay; later taps remove the old one from this map
            // view before adding its replacement.
            if(anotherItemizedIconOverlay == null) {

                Context context = AddNewPlace.this.getApplicationContext();
                anotherItemizedIconOverlay = new ItemizedIconOverlay<OverlayItem>(context, overlayArray, null);
                mapView.getOverlays().add(anotherItemizedIconOverlay);
                mapView.invalidate();
            }
            else {
                mapView.getOverlays().remove(anotherItemizedIconOverlay);
                mapView.invalidate();
                Context context = AddNewPlace.this.getApplicationContext();
                anotherItemizedIconOverlay = new ItemizedIconOverlay<OverlayItem>(context, overlayArray, null);
                mapView.getOverlays().add(anotherItemizedIconOverlay);
            }
            // Returning true consumes the tap, so other overlays do not receive it.
            return true;
        }
    };

    private void startAttributes(){
        // A fresh list and adapter are built on each visit. searchAttribute fills this same list
        // in place and then notifies the adapter it was given to.
        currentAttr = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        attrAdapter = new SearchAttribute(getApplicationContext(), currentAttr, attributeString);
        recyclerView.setAdapter(attrAdapter);
        attributes.setVisibility(View.VISIBLE);



        next4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null selection blocks moving on.
                if(attrAdapter.getSelectedAttribute() != null){
                    attributeString = attrAdapter.getSelectedAttribute();
                    attributes.setVisibility(View.GONE);
                    startCategory();
                } else{
                    Toast.makeText(AddNewPlace.this, getResources().getString(R.string.pls_select), Toast.LENGTH_SHORT).show();
                }
            }
        });

        back4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back keeps the adapter's current selection, which may be null, and that
                // value is handed to the new adapter on the next visit.
                attributeString = attrAdapter.getSelectedAttribute();
                attributes.setVisibility(View.GONE);
                startLocation();
            }
        });

        // An empty search shows every attribute, because any string contains the empty string.
        searchAttribute("");
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchAttribute(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Filters the full attribute list into currentAttr by case-sensitive substring match, then
     * refreshes the adapter. For example, a search of "bun" keeps "bunker" but not "Bunker".
     */
    private void searchAttribute(String search){
        LocationAttributes locationAttributes = new LocationAttributes();
        ArrayList<String> attrList = locationAttributes.getAttrList();

        // Clearing first keeps results from earlier searches from piling up.
        currentAttr.clear();

        for(String attr : attrList){
            if(attr.contains(search)){
                currentAttr.add(attr);
            }
        }

        attrAdapter.notifyDataSetChanged();
    }

    private void startCategory(){
        // Labels are localized; the switch below turns positions into the codes used as database
        // path segments, so both orders must stay aligned.
        String[] categories = new String[]{getResources().getString(R.string.nature), getResources().getString(R.string.urban), getResources().getString(R.string.industry_abandoned),
                getResources().getString(R.string.military_abandoned), getResources().getString(R.string.other_abandoned), getResources().getString(R.string.other), getResources().getString(R.string.premium)
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(adapter);
        spinnerCategory.setSelection(categoryPosition);

        category.setVisibility(View.VISIBLE);

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryPosition = position;
                // Each of the seven labels has its own code; the default only covers a position
                // outside them.
                switch (position){
                    case 0:
                        categoryString = "nature";
                        break;
                    case 1:
                        categoryString = "urban";
                        break;
                    case 2:
                        categoryString = "industry_abandoned";
                        break;
                    case 3:
                        categoryString = "military_abandoned";
                        break;
                    case 4:
                        categoryString = "other_abandoned";
                        break;
                    case 5:
                        categoryString = "other";
                        break;
                    case 6:
                        categoryString = "premium";
                        break;
                    default:
                        categoryString = "unknown";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the place would be stored under the unknown node.
                categoryString = "unknown";
            }
        });





        next5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // categoryString names the database node the place is written under, so it must be
                // set before the image step.
                if(TextUtils.isEmpty(categoryString)){
                    Toast.makeText(AddNewPlace.this, getResources().getString(R.string.pls_select), Toast.LENGTH_LONG).show();
                } else{
                    category.setVisibility(View.GONE);
                    startImage();
                }

            }
        });

        back5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category.setVisibility(View.GONE);
                startAttributes();
            }
        });
    }

    private void startImage(){
        image.setVisibility(View.VISIBLE);
        // Uploads go under the places folder of the default Storage bucket.
        storageReference = FirebaseStorage.getInstance().getReference("places");

        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });



        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one image source is allowed. A picked file together with a typed URL only
                // shows an error. A URL alone is saved as given. A file alone is uploaded first,
                // and uploadData then runs from its callback. With neither, the place is saved
                // with whatever imageURLString already holds.
                if(filePath != null && !imageURL.getText().toString().equals("")){
                    imageURL.setError(getResources().getString(R.string.only_one_image));
                } else if(!imageURL.getText().toString().equals("")){
                    imageURLString = imageURL.getText().toString().trim();
                    progressDialog.show();
                    uploadData();
                } else if(filePath != null){
                    uploadImage();
                    progressDialog.show();
                } else{
                    progressDialog.show();
                    uploadData();
                }

            }
        });




        back6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.setVisibility(View.GONE);
                startCategory();
            }
        });


        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the stored address and the picked file, so saving takes the no-image
                // branch unless a URL is still typed in the field.
                imageURLString = null;
                filePath = null;
                imageView.setImageURI(null);
                selectImage.setText(R.string.or_select_image);
            }
        });
    }

    private void selectImage(){
        // Opens the cropper with a fixed 4:3 aspect ratio; its result comes back in
        // onActivityResult.
        CropImage.activity().setAspectRatio(4, 3).start(AddNewPlace.this);
    }

    /**
     * Looks up the MIME type that the content resolver reports for the Uri and maps it to an
     * extension, for example image/jpeg to jpg; an unknown or unmapped type gives null.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(contentResolver.getType(uri));
    }

    private void uploadImage() {
        if (filePath != null) {
            // The file name is the current time in milliseconds plus the extension, for example
            // 1234567890123.jpg; a null extension is joined as the text "null".
            fileReference = storageReference.child(System.currentTimeMillis() + "."
                    + getFileExtension(filePath));

            uploadTask = fileReference.putFile(filePath);

            // Rethrowing a failed upload makes the chained task fail, so the download URL is only
            // requested after a successful upload.
            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    return fileReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    // On success the download URL becomes the image address, and the place data is
                    // written next.
                    if (task.isSuccessful()) {

                        downloadUri = task.getResult();

                        imageURLString = downloadUri.toString();

                        uploadData();

                    } else {
                        Toast.makeText(AddNewPlace.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(AddNewPlace.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                    progressDialog.dismiss();
                }
            });


        } else {
            Toast.makeText(this, getResources().getString(R.string.pls_select), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled crop, shows the selection hint and leaves
        // filePath unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE &&
                resultCode == RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if(result != null){
                filePath = result.getUri();

                imageView.setImageURI(filePath);

                // The remove option becomes visible only once an image has been picked.
                removeImage.setVisibility(View.VISIBLE);
                selectImage.setText(R.string.or_select_new_image);

            } else{
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }

        } else{
            Toast.makeText(this, getResources().getString(R.string.pls_select), Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadData(){
        // The id is the current time in milliseconds, taken once so that every entry written below
        // shares it.
        id = String.valueOf(System.currentTimeMillis());

        // All writes happen inside this one-time read callback on the database root; a cancelled
        // read dismisses the dialog without writing anything.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Map for the place entry: latitude and longitude are stored as numbers,
                // everything else as strings.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("id", id);
                hashMap.put("title", nameString);
                hashMap.put("description", descriptionString);
                // Only emptiness was checked on the location step, so text that is not a number
                // makes parseDouble throw here, and then nothing is written.
                try {
                    hashMap.put("latitude", Double.parseDouble(latitudeString));
                    hashMap.put("longitude", Double.parseDouble(longitudeString));
                } catch (NumberFormatException e) {
                    Toast.makeText(AddNewPlace.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    return;
                }
                hashMap.put("access", accessString);
                hashMap.put("attribute", attributeString);
                hashMap.put("link", linkString);
                hashMap.put("publisher", userId);


                // Marks the id in the publisher's upload list; the result of this write is not
                // awaited.
                databaseReference.child("Users").child(userId).child("places").child("upload").child(id).setValue(true);

                // An image record is written only when an image address exists. It is keyed by the
                // place id and then by a second timestamp.
                if(imageURLString != null){
                    HashMap<String, Object> hashMapImage = new HashMap<>();
                    hashMapImage.put("id", id);
                    hashMapImage.put("publisher", userId);
                    hashMapImage.put("url", imageURLString);
                    databaseReference.child("places").child("images").child(id).child(String.valueOf(System.currentTimeMillis())).setValue(hashMapImage).addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            Toast.makeText(AddNewPlace.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(AddNewPlace.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();

                            progressDialog.dismiss();
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("uploadtst", "done");
                        }
                    });
                } else{
                    Log.d("uploadtst", "null");
                }

                // The place goes under its category node, keyed by id. Only this write's
                // completion dismisses the dialog, opens MainActivity and finishes this activity.
                databaseReference.child("places").child(categoryString).child(id).setValue(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        progressDialog.dismiss();
                        startActivity(new Intent(AddNewPlace.this, MainActivity.class));
                        finish();
                    }
                }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Toast.makeText(AddNewPlace.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();

                        progressDialog.dismiss();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(AddNewPlace.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();

                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(AddNewPlace.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();

                progressDialog.dismiss();
            }
        });
    }
}
