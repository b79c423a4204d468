/*
 * Helpers for the Robolectric tests. They write a one-colour JPEG and start MainActivity on it the
 * way the picker does, then read back the preview or a view's drawing. Expected colours come from
 * drawing one pixel with the same Porter-Duff mode, so expectations follow the platform's own
 * compositing, and assertNear compares them with a tolerance.
 */
package com.dalvaria.faceduallighteffect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dalvaria.faceduallighteffect.Activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: photos written to files, and the editor opened with one, as the picker opens it. */
final class Editor {
    /** A JPEG photo of one colour, as the crop screen hands it to the editor. */
    static File photo(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Written to the app's cache directory so each photo is a fresh temporary file.
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG stays lossy even at quality 100 and can shift colours slightly, which is why
            // the tests compare with a tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Opens the editor on a photo of one colour, with mounted external storage in one folder for
     * all tests: FileProvider keeps the roots it first found for the rest of the run.
     */
    static MainActivity open(int color) throws Exception {
        // Every test points external storage at the same target/sdcard folder, so the roots
        // FileProvider caches on first use stay valid for later tests.
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target", "sdcard").toAbsolutePath()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("image_uri", photo(400, 400, color).getAbsolutePath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs anything posted to the main looper during setup, so the preview is ready before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The blended preview that MainActivity shows behind the stickers. */
    static Bitmap preview(MainActivity main) {
        return ((BitmapDrawable) main.findViewById(R.id.finalImage).getBackground()).getBitmap();
    }

    /** What a view shows, drawn as the screen draws it. */
    static Bitmap draw(View view) {
        // The view must already be laid out, because Bitmap.createBitmap throws on a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** One pixel of colour photo under one pixel of colour overlay in the given Porter-Duff mode. */
    static int blend(int photo, int overlay, PorterDuff.Mode mode) {
        Bitmap result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The photo pixel is the destination and the overlay pixel the source, as when an overlay
        // is drawn over the photo.
        result.eraseColor(photo);
        Bitmap top = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        top.eraseColor(overlay);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(mode));
        new Canvas(result).drawBitmap(top, 0, 0, paint);
        return result.getPixel(0, 0);
    }

    /** Each colour channel of actual is within tolerance of expected. */
    static void assertNear(int expected, int actual, int tolerance) {
        // Shifts 0, 8 and 16 cover blue, green and red; alpha is never compared. For example,
        // 0xff102030 against 0xff112031 differs by 1 in each channel and passes with tolerance 2.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                    Math.abs((expected >>> shift & 0xff) - (actual >>> shift & 0xff)) <= tolerance);
        }
    }
}
