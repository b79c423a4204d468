/*
 * Small working replacement for the simple-crop-image library's CropImage screen, which no
 * registry serves. It shows no crop frame: it crops the picture at "image-path" to the largest
 * centred area of aspectX:aspectY, writes it back to that path as JPEG and returns the path
 * under "image-path". A picture it can't read gives RESULT_CANCELED and no data.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
    public static final String IMAGE_PATH = "image-path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crops and finishes inside onCreate with no user step, while the real CropImage shows a
        // frame the user moves and resizes before saving.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra(IMAGE_PATH);
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = intent.getIntExtra("aspectX", 1);
        int aspectY = intent.getIntExtra("aspectY", 1);
        int width = source.getWidth();
        int height = source.getHeight();
        if ((long) width * aspectY > (long) height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        try (FileOutputStream out = new FileOutputStream(path)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        finish();
    }
}
