/*
 * Lets the user pick a gallery image, copies it into a temp JPEG, sends that file to a crop
 * screen, and opens MainActivity with the cropped path. The button calls pickImage, which checks
 * storage permission, chooses the temp file and launches the picker with request 121.
 * onActivityResult then copies the picked stream into that file and starts the crop with request
 * 111, whose result carries the path onward. The imageFile field is shared between these steps: it
 * is set in pickImage before the picker opens, and the copy writes to it.
 */
package com.dalvaria.faceduallighteffect.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalvaria.faceduallighteffect.R;
import com.dalvaria.faceduallighteffect.utils.StoragePermissionActivity;
import com.facebook.ads.AudienceNetworkAds;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePickerActivity extends Activity {
    public File imageFile;


    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so callers
     * close both.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int byteRead = inputStream.read(buffer);
            if (byteRead == -1) {
                return;
            }
            outputStream.write(buffer, 0, byteRead);
        }
    }

    private void prepareTempFile() {
        String storagePath = Environment.getExternalStorageDirectory().toString();
        // Creates the app-named temp folder on every call; the mkdirs result is ignored, so an
        // existing folder changes nothing.
        new File(storagePath + "/" + getString(R.string.app_name) + "/temp").mkdirs();
        // Without mounted storage the file goes to the app's internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The file name is the same on every pick, so each new pick overwrites the previous
            // temp image.
            this.imageFile = new File(storagePath + "/" + getString(R.string.app_name) + "/temp/", "Image_1.jpg");
        } else {
            this.imageFile = new File(getFilesDir(), "Image_1.jpg");
        }
    }

    private void startCrop() {
        Intent intentPic = new Intent(this, CropImage.class);
        // The crop screen works on this path, and aspect 3 by 3 asks for a square crop; its result
        // returns under request 111.
        intentPic.putExtra("image-path", this.imageFile.getAbsolutePath());
        intentPic.putExtra("scale", true);
        intentPic.putExtra("aspectX", 3);
        intentPic.putExtra("aspectY", 3);
        startActivityForResult(intentPic, 111);
    }

    public void pickImage() {
        if (StoragePermissionActivity.checkStoragePermissions(this)) {
            prepareTempFile();
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 121);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 123 with usable data returns silently; any other request 123 result falls
        // through to the error toast at the end.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                return;
            }
        } else if (requestCode == 111) {
            // result of the crop screen
            if (data == null) {
                return;
            }
            // The path is read from the crop result's extras, not from imageFile; a missing path
            // ends quietly with no toast.
            String imagePath = data.getStringExtra("image-path");
            if (imagePath != null) {
                Intent intentMainActivity = new Intent(this, MainActivity.class);
                intentMainActivity.putExtra("image_uri", imagePath);
                startActivity(intentMainActivity);
                return;
            }
            return;
        } else if (requestCode != 121) {
            if (requestCode != 100 || resultCode != 1234) {
                return;
            }
        } else {
            // image picked from the gallery: copy it to the temp file, then crop it
            if (data == null) {
                // the picker was cancelled
                return;
            }
            try {
                // The picked content is opened through the content resolver and written over
                // imageFile; any exception in the copy shows an error toast and skips cropping.
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                FileOutputStream fileOutputStream = new FileOutputStream(this.imageFile);
                copyStream(inputStream, fileOutputStream);
                fileOutputStream.close();
                inputStream.close();
                Log.i("check", "in gallery " + data.getData());
                startCrop();
                return;
            } catch (Exception e) {
                Log.e("ImagePickerActivity", "Error while creating temp file", e);
                Toast.makeText(getApplicationContext(), R.string.error_occured, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Reached only by request 123 without usable data, or by request 100 with result code
        // 1234.
        Toast.makeText(getApplicationContext(), R.string.error_occured, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_picker);
        AudienceNetworkAds.initialize(this);
        findViewById(R.id.button_image_picker).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ImagePickerActivity.this.pickImage();

            }
        });

    }
}
