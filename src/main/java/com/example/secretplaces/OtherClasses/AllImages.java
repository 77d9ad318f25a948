package com.example.secretplaces.OtherClasses;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the pictures of the camera folder from MediaStore.
 */
public class AllImages {

    /**
     * MediaStore files a picture's folder under the hash of its lower-case path.
     */
    private static final String CAMERA_IMAGE_BUCKET_NAME =
            Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    private static final String CAMERA_IMAGE_BUCKET_ID =
            String.valueOf(CAMERA_IMAGE_BUCKET_NAME.toLowerCase().hashCode());

    /**
     * The file paths of the camera pictures; an empty list where there are none.
     */
    public List<String> getCameraImages(Context context) {
        List<String> result = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] selectionArgs = {CAMERA_IMAGE_BUCKET_ID};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null)) {
            if (cursor != null) {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(dataColumn));
                }
            }
        }
        return result;
    }
}
