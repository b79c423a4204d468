/*
 * Covers the entry screen. The launcher resolves to ImagePickerActivity. Without storage
 * permissions its button only asks for them. With them granted, it runs the flow from ACTION_PICK
 * through CropImage to MainActivity. Results are delivered by hand with receiveResult. The crop
 * result comes from really building the CropImage activity, so the editor receives a file that was
 * actually cropped. Because getNext… calls consume what they return, each step checks the next
 * start in order.
 */
package com.dalvaria.faceduallighteffect;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.dalvaria.faceduallighteffect.Activity.ImagePickerActivity;
import com.dalvaria.faceduallighteffect.Activity.MainActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickTest {
    @Test
    public void theLauncherIsThePickScreenWithItsButton() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package manager is asked rather than naming the class, so this breaks if the
        // MAIN/LAUNCHER filter moves to another activity.
        assertEquals(ImagePickerActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name);
        ImagePickerActivity picker = Robolectric.setupActivity(ImagePickerActivity.class);
        assertTrue(picker.findViewById(R.id.button_image_picker).isShown());
    }

    @Test
    public void withoutStoragePermissionThePickButtonAsksForItAndOpensNothing() {
        ImagePickerActivity picker = Robolectric.setupActivity(ImagePickerActivity.class);
        picker.findViewById(R.id.button_image_picker).performClick();
        // Robolectric records a permission request as a started activity with this action. The
        // null on the next line proves no picker intent followed it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(picker).getNextStartedActivity().getAction());
        assertNull(shadowOf(picker).getNextStartedActivity());
        // containsAll lets the request ask for more permissions than these two.
        assertTrue(Arrays.asList(shadowOf(picker).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    }

    @Test
    public void aPickedPhotoIsCroppedToItsCentreSquareAndOpensTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImagePickerActivity picker = Robolectric.setupActivity(ImagePickerActivity.class);
        picker.findViewById(R.id.button_image_picker).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // 400x300: a green centre square between two red 50 px bands
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // Green spans x 50..350, which is a 300x300 square centred in the 400x300 photo. The
        // largest centred 1:1 area starts at (400 - 300) / 2 = 50, so a correct crop keeps only
        // green.
        new Canvas(photo).drawRect(50, 0, 350, 300, green);
        // The photo sits in the cache dir and is returned as a file URI, so the picker must accept
        // file: data from the pick result.
        File file = new File(picker.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The path is passed as the assertion message, so a failure shows where the copy was
        // written.
        assertTrue(crop.intent.getStringExtra("image-path"), crop.intent.getStringExtra("image-path").endsWith("/temp/Image_1.jpg"));
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // The crop activity's own result code and intent are fed back, so a RESULT_CANCELED from
        // the cropper would reach the picker just as it does in the app.
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        String path = editor.getStringExtra("image_uri");
        // The editor is given the same path the crop step wrote to, now under the extra
        // "image_uri".
        assertEquals(crop.intent.getStringExtra("image-path"), path);
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        // The samples sit at a corner and near the right and bottom edges, where any kept red band
        // would show. Thresholds rather than exact values allow for the JPEG written by the crop.
        for (int[] at : new int[][]{{2, 2}, {297, 150}, {150, 297}}) {
            int pixel = cropped.getPixel(at[0], at[1]);
            assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 50);
        }
        // Starting the editor with the intent the picker built must not throw.
        Robolectric.buildActivity(MainActivity.class, editor).setup();
    }
}
