/*
 * Static helper that checks the read and write external storage permissions and, when either is
 * missing, starts the system request for both.
 */
package com.dalvaria.faceduallighteffect.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the storage permissions that picking and saving a photo need.
 */
public class StoragePermissionActivity {
    /**
     * The request code the system hands back with the user's answer, so the activity can tell this
     * request apart.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True when both permissions are granted; otherwise asks the user for them and returns false.
     */
    public static boolean checkStoragePermissions(Activity activity) {
        for (String permission : PERMISSIONS_STORAGE) {
            // The first missing permission triggers a request for both. The answer arrives later
            // and asynchronously, so a false return means the caller must wait for the answer and
            // check again.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                return false;
            }
        }
        return true;
    }
}
