/*
 * Shows one place chosen elsewhere and lets the user add a photo of it or check that they are near
 * it. onCreate reads the place id and category from the "selectedLocation" preferences, loads the
 * place once from Firebase Realtime Database, and fills the text views and an image slider. Click
 * listeners swap the main scroll view for one sub-page at a time, and isOtherPageOpen lets
 * onBackPressed return to the main view. Adding an image runs startImage, then the crop activity,
 * onActivityResult, uploadImage to Firebase Storage and uploadImageData, which writes a record
 * under places/images/<id>. Three verification paths (current location, a gallery photo's EXIF and
 * a scan of camera images) all call isInCircle against the loaded coordinates, and onVerify runs
 * when a point is within 300 metres.
 */
package com.example.secretplaces.NavDrawer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.secretplaces.Adapter.SliderAdapter;
import com.example.secretplaces.Model.LocationImage;
import com.example.secretplaces.Model.PlacesInformation;
import com.example.secretplaces.Model.SliderItem;
import com.example.secretplaces.OtherClasses.AllImages;
import com.example.secretplaces.OtherClasses.GeoDegree;
import com.example.secretplaces.OtherClasses.SingleShotLocationProvider;
import com.example.secretplaces.OtherClasses.UriConvert;
import com.example.secretplaces.R;
import com.google.android.gms.tasks.Continuation;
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
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class UniversalLocationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    TextView title, attribute, access, description, link;
    ScrollView descriptionView, mainView, rateView, imageScrollView;
    CardView imageCardview, descriptionCardview, rateCardView, verifyWithImage, verifyWithCurrentLocation, searchImages;
    /**
     * True while a sub-page (image, description, rate or add-image) is shown instead of mainView;
     * onBackPressed uses it to return to mainView instead of leaving the activity.
     */
    boolean isOtherPageOpen;
    Button btnBack, btnImageBack, addImageButton, btnSaveImage, btnAddImageBack, btnRateBack;
    String currentID, currentCategory;
    /**
     * Values of the loaded place; each starts as the error string in onCreate and keeps it if the
     * database read finds no place.
     */
    String titleCurrent, attributeCurrent, accessCurrent, typeCurrent, descriptionCurrent, linkCurrent;
    NavigationView navigationView;
    DrawerLayout drawer;
    FirebaseUser firebaseUser;
    FirebaseAuth firebaseAuth;
    LocationManager locationManager;
    DatabaseReference databaseReference;
    /**
     * id is the timestamp string stored inside each image record; imageURLString is the URL
     * written by uploadImageData, either typed by the user or taken from the Storage download URL.
     */
    String id, imageURLString;
    /**
     * Coordinates of the loaded place; they stay 0.0 until the database read finishes, so
     * isInCircle measures against that point before then.
     */
    double latitudeCurrent, longitudeCurrent;
    LinearLayout imageView;
    EditText imageURL;
    ImageView uploadImageView;
    StorageReference storageReference, fileReference;
    UploadTask uploadTask;
    ProgressDialog progressDialog, pdSearch;
    /**
     * Stays null when no user is signed in, and the image record is then written with a null
     * publisher.
     */
    String userId = null;
    TextView removeImage, selectImage;
    /**
     * Uri of the cropped image waiting to be uploaded; onActivityResult swaps in the gallery pick
     * only while the EXIF check runs, then puts this value back.
     */
    Uri filePath;
    Object downloadUri;
    /**
     * Set just before the gallery picker starts so onActivityResult sends the next result to the
     * EXIF check instead of the crop handling.
     */
    boolean usesOnlyGallery;
    /**
     * Tells verifyWithLocationFromImage whether it was called from the card click (start the
     * picker) or again after a pick (read filePath).
     */
    boolean clickOnLocImgCardView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // the light or dark style.
        SharedPreferences settingsPref = getSharedPreferences("settings", MODE_PRIVATE);
        boolean darkmode = settingsPref.getBoolean("darkmode", false);
        if (darkmode){
            setTheme(R.style.NoActionBarDark);
        } else {
            setTheme(R.style.NoActionBarLight);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //TextViews
        title = findViewById(R.id.title);
        attribute = findViewById(R.id.attribute);
        access = findViewById(R.id.access);
        description = findViewById(R.id.description);
        link = findViewById(R.id.link);
        removeImage = findViewById(R.id.remove_image);
        selectImage = findViewById(R.id.select_image_txt);
        imageURL = findViewById(R.id.image_url);

        //cardViews
        imageCardview = findViewById(R.id.card_image);
        descriptionCardview = findViewById(R.id.card_description);
        rateCardView = findViewById(R.id.card_rate);
        verifyWithImage = findViewById(R.id.verify_with_image);
        verifyWithCurrentLocation = findViewById(R.id.verify_with_current_location);
        searchImages = findViewById(R.id.verify_with_search);

        //scrollViews
        imageView = findViewById(R.id.image_view);
        descriptionView = findViewById(R.id.description_view);
        mainView = findViewById(R.id.main_view);
        imageScrollView = findViewById(R.id.image_scroll_view);
        rateView = findViewById(R.id.rate_view);

        //Views
        uploadImageView = findViewById(R.id.upload_image_view);

        //buttons
        btnBack = findViewById(R.id.btn_back);
        btnImageBack = findViewById(R.id.btn_image_back);
        btnAddImageBack = findViewById(R.id.btn_add_image_back);
        btnRateBack = findViewById(R.id.btn_rate_back);
        btnSaveImage = findViewById(R.id.btn_save);
        addImageButton = findViewById(R.id.add_image_btn);

        //Strings
        titleCurrent = getResources().getString(R.string.error);
        attributeCurrent = getResources().getString(R.string.error);
        accessCurrent = getResources().getString(R.string.error);
        typeCurrent = getResources().getString(R.string.error);
        descriptionCurrent = getResources().getString(R.string.error);
        linkCurrent = getResources().getString(R.string.error);
        currentID = null;
        currentCategory = null;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        pdSearch = new ProgressDialog(this);
        pdSearch.setMessage(getResources().getString(R.string.please_wait));

        databaseReference = FirebaseDatabase.getInstance().getReference();
        // Uploaded images go under the "places" folder of the Storage bucket.
        storageReference = FirebaseStorage.getInstance().getReference("places");
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser != null) {
            userId = firebaseUser.getUid();
        }

        SliderView sliderView = findViewById(R.id.imageSlider);
        // The adapter starts empty and gets one SliderItem per stored image URL once the database
        // read returns.
        SliderAdapter adapter = new SliderAdapter(this);
        sliderView.setSliderAdapter(adapter);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.SWAP);
        sliderView.setSliderTransformAnimation(SliderAnimations.ZOOMOUTTRANSFORMATION);
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        // Each slide stays 7 seconds before the slider cycles back and forth.
        sliderView.setScrollTimeInSec(7);
        sliderView.startAutoCycle();

        // If no place was stored, both keys fall back to "error", so the lookup goes to
        // places/error/error, finds nothing and the defaults stay shown.
        SharedPreferences pref = getSharedPreferences("selectedLocation", Context.MODE_PRIVATE);
        currentID = pref.getString("id", "error");
        currentCategory = pref.getString("category", "error");

        // A single read of the database root: the place and its image list both come from this one
        // snapshot.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (currentCategory != null && currentID != null) {
                    // Place records live at places/<category>/<id> and are mapped onto
                    // PlacesInformation; a missing node gives null.
                    PlacesInformation placesInformation = dataSnapshot.child("places").child(currentCategory).child(currentID).getValue(PlacesInformation.class);
                    if (placesInformation != null) {
                        titleCurrent = placesInformation.title;
                        attributeCurrent = placesInformation.attribute;
                        accessCurrent = placesInformation.access;
                        descriptionCurrent = placesInformation.description;
                        linkCurrent = placesInformation.link;
                        latitudeCurrent = placesInformation.latitude;
                        longitudeCurrent = placesInformation.longitude;

                        // Image records are keyed by place id only (places/images/<id>), without
                        // the category, and each child's url becomes one slide.
                        for (DataSnapshot snapshot : dataSnapshot.child("places").child("images").child(currentID).getChildren()) {
                            LocationImage locationImage = snapshot.getValue(LocationImage.class);
                            if (locationImage != null) {
                                adapter.addItem(new SliderItem(locationImage.url));
                            }
                        }
                    }
                }
                // Runs whether or not the place was found, so a missing place shows the error
                // strings behind the attribute and access labels.
                title.setText(titleCurrent);
                attribute.setText(getResources().getString(R.string.attributeOO) + attributeCurrent);
                access.setText(getResources().getString(R.string.accessOO) + accessCurrent);
                description.setText(descriptionCurrent);
                link.setText(linkCurrent);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Each sub-page card hides mainView and only then binds its back button; clicking the card
        // again replaces that listener with an equal one.
        imageCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                isOtherPageOpen = true;

                btnImageBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        isOtherPageOpen = false;
                    }
                });
            }
        });

        descriptionCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainView.setVisibility(View.GONE);
                descriptionView.setVisibility(View.VISIBLE);
                isOtherPageOpen = true;

                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainView.setVisibility(View.VISIBLE);
                        descriptionView.setVisibility(View.GONE);
                        isOtherPageOpen = false;
                    }
                });
            }
        });

        rateCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainView.setVisibility(View.GONE);
                rateView.setVisibility(View.VISIBLE);
                isOtherPageOpen = true;

                btnRateBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainView.setVisibility(View.VISIBLE);
                        rateView.setVisibility(View.GONE);
                        isOtherPageOpen = false;
                    }
                });
            }
        });

        // Opens the add-image page, where startImage binds the select, save, remove and back
        // listeners.
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startImage();
            }
        });

        verifyWithCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyWithCurrentLocation();
            }
        });

        // An IOException from reading a photo's EXIF ends the scan and is only printed here.
        searchImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    searchImages();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // The flag is set first so verifyWithLocationFromImage opens the gallery picker instead of
        // reading filePath.
        verifyWithImage.setOnClickListener(v -> {
            try {
                clickOnLocImgCardView = true;
                verifyWithLocationFromImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The drawer is closed first, then any open sub-page; only when neither applies does the
        // activity finish.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (isOtherPageOpen) {
            // All four sub-pages are hidden because the code keeps no record of which one is open.
            mainView.setVisibility(View.VISIBLE);
            imageScrollView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            rateView.setVisibility(View.GONE);
            isOtherPageOpen = false;
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no option items.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each drawer entry starts its activity on top of this one; unknown ids just close the
        // drawer.
        int id = item.getItemId();
        switch (id){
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
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shows the add-image page and binds its listeners anew on each call, so old listeners are
     * replaced rather than stacked.
     */
    private void startImage() {
        imageScrollView.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
        isOtherPageOpen = true;
        storageReference = FirebaseStorage.getInstance().getReference("places");

        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        btnSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed URL and a picked file together are refused: the URL field shows an error
                // and nothing is uploaded.
                if (filePath != null && !imageURL.getText().toString().equals("")) {
                    imageURL.setError(getResources().getString(R.string.only_one_image));
                } else if (!imageURL.getText().toString().equals("")) {
                    imageURLString = imageURL.getText().toString().trim();
                    progressDialog.show();
                    uploadImageData();
                } else if (filePath != null) {
                    uploadImage();
                    progressDialog.show();
                } else {
                    // With neither source, uploadImageData runs on whatever imageURLString holds;
                    // when it is null that method only dismisses the dialog.
                    progressDialog.show();
                    uploadImageData();
                }
            }
        });

        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both image sources and the preview; the text typed in imageURL is not
                // touched.
                imageURLString = null;
                filePath = null;
                uploadImageView.setImageURI(null);
                selectImage.setText(R.string.or_select_image);
            }
        });

        btnAddImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainView.setVisibility(View.VISIBLE);
                imageScrollView.setVisibility(View.GONE);
                isOtherPageOpen = false;
            }
        });
    }

    /**
     * Opens the crop screen locked to a 4:3 ratio; its result comes back in onActivityResult with
     * CropImage's request code.
     */
    private void selectImage() {
        CropImage.activity()
                .setAspectRatio(4, 3)
                .start(this);
    }

    /**
     * Looks up the MIME type through the content resolver and maps it to an extension, e.g.
     * image/jpeg gives jpg; an unknown type gives null.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(contentResolver.getType(uri));
    }

    /**
     * Uploads filePath to Storage, asks for its download URL and hands that URL to
     * uploadImageData; each failure shows a toast and closes the dialog.
     */
    private void uploadImage() {
        if (filePath != null) {
            // The object is named by upload time in milliseconds plus the extension, e.g.
            // <millis>.jpg; a null extension becomes the text "null" through string concatenation.
            fileReference = storageReference.child(System.currentTimeMillis() + "." + getFileExtension(filePath));
            uploadTask = fileReference.putFile(filePath);
            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Rethrowing makes a failed upload skip getDownloadUrl and reach the complete
                    // listener as unsuccessful.
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    return fileReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        // The URL is kept in imageURLString because uploadImageData reads it from
                        // that field, not from a parameter.
                        downloadUri = task.getResult();
                        imageURLString = downloadUri.toString();
                        uploadImageData();
                    } else {
                        Toast.makeText(UniversalLocationActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(UniversalLocationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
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
        // usesOnlyGallery is checked before requestCode and resultCode, so any result that arrives
        // while it is set counts as the gallery pick. A cancelled pick gives null data and only
        // shows a toast. The gallery photo stands in filePath only while it is read, so the image
        // picked for the add-image page stays.
        if (usesOnlyGallery) {
            usesOnlyGallery = false;
            if (data != null) {
                Uri imageToAdd = filePath;
                filePath = data.getData();
                try {
                    verifyWithLocationFromImage();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                filePath = imageToAdd;
            } else {
                Toast.makeText(this, getResources().getString(R.string.pls_select), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // A successful crop becomes the new filePath, is previewed, and makes the remove
            // control visible.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null) {
                filePath = result.getUri();
                uploadImageView.setImageURI(filePath);
                removeImage.setVisibility(View.VISIBLE);
                selectImage.setText(R.string.or_select_new_image);
            } else {
                Toast.makeText(this, getResources().getString(R.string.pls_select), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other result, including a cancelled crop, only shows the select prompt.
            Toast.makeText(this, getResources().getString(R.string.pls_select), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes one image record (id, publisher, url) under the current place and, once the write
     * succeeds, closes the add-image page.
     */
    private void uploadImageData() {
        // The id is taken here and the node key below takes a second timestamp, so the two can
        // differ by a few milliseconds.
        id = String.valueOf(System.currentTimeMillis());
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Null means neither a typed URL nor an upload produced one; the dialog is closed
                // and nothing is written.
                if (imageURLString != null) {
                    HashMap<String, Object> hashMapImage = new HashMap<>();
                    hashMapImage.put("id", id);
                    hashMapImage.put("publisher", userId);
                    hashMapImage.put("url", imageURLString);
                    // This is the same path onCreate reads for the slider, but the slider is
                    // filled only once, so a new image shows after the screen is opened again.
                    databaseReference.child("places").child("images").child(currentID).child(String.valueOf(System.currentTimeMillis()))
                            .setValue(hashMapImage).addOnCanceledListener(() -> {
                        Toast.makeText(UniversalLocationActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }).addOnFailureListener(e -> {
                        Toast.makeText(UniversalLocationActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }).addOnCompleteListener(task1 -> {
                        // A failed write keeps the page open; the failure listener has told the user.
                        if (!task1.isSuccessful()) {
                            return;
                        }
                        imageScrollView.setVisibility(View.GONE);
                        mainView.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        isOtherPageOpen = false;
                        Log.d("uploadtst", "done");
                    });
                } else {
                    progressDialog.dismiss();
                    Log.d("uploadtst", "null");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(UniversalLocationActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Compares the device position with the place; without either location permission it returns
     * silently and asks for none.
     */
    private void verifyWithCurrentLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Only the GPS provider's cached fix is used; a network-only fix is not considered here.
        Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Without a cached fix, fall through to a fresh single update
        if (loc != null && isInCircle(loc.getLatitude(), loc.getLongitude())) {
            onVerify();
        } else {
            // The out-of-range toast also appears when there is simply no cached fix, before the
            // fresh update is requested.
            Toast.makeText(this, getResources().getString(R.string.not_within_300_m), Toast.LENGTH_SHORT).show();
            SingleShotLocationProvider.requestSingleUpdate(this,
                    location -> {
                        // The fresh location is checked the same way; one update is asked for, so
                        // a miss needs another click.
                        if (isInCircle(location.latitude, location.longitude)) {
                            onVerify();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.not_within_300_m), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Works in two modes: after a card click it starts the gallery picker; when called again from
     * onActivityResult it reads the GPS tags of filePath.
     */
    private void verifyWithLocationFromImage() throws IOException {
        Toast.makeText(this, String.valueOf(clickOnLocImgCardView), Toast.LENGTH_SHORT).show();
        if (clickOnLocImgCardView) {
            usesOnlyGallery = true;
            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 100 is not checked later; onActivityResult routes the result by
            // usesOnlyGallery instead.
            startActivityForResult(gallery, 100);
            clickOnLocImgCardView = false;
        } else {
            if (filePath != null) {
                UriConvert uriConvert = new UriConvert();
                // ExifInterface needs a file path, so the content Uri is first turned into one by
                // UriConvert; a failed read throws IOException to the caller.
                ExifInterface exif = new ExifInterface(uriConvert.getPath(filePath, this));
                GeoDegree geoDegree = new GeoDegree(exif);
                boolean valid = geoDegree.isValid();
                Double lat = geoDegree.getLatitude();
                Double lon = geoDegree.getLongitude();
                if (lat != null && lon != null) {
                    // Both coordinate orders are tried, e.g. EXIF lat 48.2 and lon 16.3 are
                    // checked first as point (16.3, 48.2) and then as (48.2, 16.3); either match
                    // verifies.
                    if (isInCircle(lon, lat)) {
                        onVerify();
                    } else {
                        if (isInCircle(lat, lon)) {
                            onVerify();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.not_within_300_m), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (!valid) {
                    Toast.makeText(this, getResources().getString(R.string.image_has_no_gps), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.image_has_no_gps), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Verification only logs and shows a toast; nothing is stored or changed.
     */
    private void onVerify() {
        Log.d("verifiedQ", "VERIFIEDAHA");
        Toast.makeText(this, "in", Toast.LENGTH_SHORT).show();
    }

    /**
     * Location.distanceBetween writes the distance in metres into distance[0]; e.g. 0.002 degrees
     * of latitude is about 222 m and passes, while exactly 300 m fails because the test is strict.
     */
    private boolean isInCircle(double latitude, double longitude) {
        float[] distance = new float[1];
        Location.distanceBetween(latitudeCurrent, longitudeCurrent, latitude, longitude, distance);
        if (distance[0] < 300) {
            return true;
        } else {
            //Location is not in area
            return false;
        }
    }

    /**
     * Reads the EXIF of each camera image in the list order and stops at the first one within 300
     * m of the place, using the same two-order check as the gallery path.
     */
    private void searchImages() throws IOException {
        Log.d("Imagesss", "started");
        AllImages allImages = new AllImages();
        List<String> images = allImages.getCameraImages(this);
        for (String image : images) {
            Log.d("Imagesss", image);
            // An unreadable file throws IOException, which ends the whole loop rather than
            // skipping that image.
            ExifInterface exif = new ExifInterface(image);
            GeoDegree geoDegree = new GeoDegree(exif);
            boolean valid = geoDegree.isValid();
            if (valid) {
                Double lat = geoDegree.getLatitude();
                Double lon = geoDegree.getLongitude();
                if (lat != null && lon != null) {
                    if (isInCircle(lon, lat)) {
                        onVerify();
                        break;
                    } else {
                        if (isInCircle(lat, lon)) {
                            onVerify();
                            break;
                        } else {
                            Log.d("Imagesss", "not within");
                        }
                    }
                } else {
                    Log.d("Imagesss", "no GPS");
                }
            } else {
                Log.d("Imagesss", "no GPS");
            }

            Log.d("Imagesss", "-------------------");
        }
        // Logs how many images were listed, whether or not the loop stopped early.
        Log.d("Imagesss", images.size() + "");

    }

}
