/*
 * Robolectric tests that drive MainActivity through its buttons, galleries and the light grid,
 * starting from a one-colour photo. Because the photo is a single colour, one preview pixel stands
 * for the whole image, so the tests sample 10,10 or the centre and compare it with Editor.blend.
 * Each test opens a fresh editor, so no state carries over between tests.
 */
package com.dalvaria.faceduallighteffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;

import com.dalvaria.faceduallighteffect.Activity.GridLayoutActivity;
import com.dalvaria.faceduallighteffect.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Red, green and blue all differ, so a blend that dropped or swapped a channel would show up.
     */
    private static final int PHOTO = Color.rgb(200, 60, 120);

    private static int overlay(MainActivity main, int drawable) {
        // The tests compare against this single pixel of the overlay drawable.
        return BitmapFactory.decodeResource(main.getResources(), drawable).getPixel(0, 0);
    }

    @Test
    public void previewIsThePhotoSquareBlendedWithTheFirstLightInOverlayMode() throws Exception {
        MainActivity main = Editor.open(PHOTO);
        Bitmap preview = Editor.preview(main);
        // The 400x400 photo has to appear as a 320x320 preview, and the layout holding it has to
        // match that size.
        assertEquals(320, preview.getWidth());
        assertEquals(320, preview.getHeight());
        Editor.assertNear(Editor.blend(PHOTO, overlay(main, R.drawable.light_0), Mode.OVERLAY), preview.getPixel(160, 160), 2);
        assertEquals(320, main.findViewById(R.id.mainLayout).getWidth());
        assertEquals(320, main.findViewById(R.id.mainLayout).getHeight());
    }

    @Test
    public void eachBlendModeReblendsThePhotoWithItsOwnMode() throws Exception {
        MainActivity main = Editor.open(PHOTO);
        int light = overlay(main, R.drawable.light_0);
        main.findViewById(R.id.btn_bland).performClick();
        Gallery modes = main.findViewById(R.id.blandGallery);
        assertEquals(View.VISIBLE, modes.getVisibility());
        Mode[] expected = {Mode.OVERLAY, Mode.SCREEN, Mode.MULTIPLY, Mode.LIGHTEN, Mode.DARKEN, Mode.ADD};
        Set<Integer> seen = new HashSet<>();
        for (int position = 0; position < expected.length; position++) {
            // The gallery's items are the mode names as strings, in the same order as the expected
            // array.
            assertEquals(expected[position].name(), modes.getAdapter().getItem(position));
            modes.performItemClick(null, position, position);
            int pixel = Editor.preview(main).getPixel(10, 10);
            Editor.assertNear(Editor.blend(PHOTO, light, expected[position]), pixel, 2);
            seen.add(pixel);
        }
        // Six distinct pixels prove that every tap changed the blend, and did not leave the
        // previous one in place.
        assertEquals(expected.length, seen.size());
        // Position 6 comes after the six listed modes. The test expects an opaque pixel equal to a
        // plain SRC_OVER draw of the overlay on the photo.
        modes.performItemClick(null, 6, 6);
        int normal = Editor.preview(main).getPixel(10, 10);
        assertEquals(255, Color.alpha(normal));
        Editor.assertNear(Editor.blend(PHOTO, light, Mode.SRC_OVER), normal, 2);
    }

    @Test
    public void blackAndWhiteBlendsTheGreyPhotoAndASecondTapBringsColourBack() throws Exception {
        MainActivity main = Editor.open(PHOTO);
        int light = overlay(main, R.drawable.light_0);
        int colour = Editor.preview(main).getPixel(10, 10);
        main.findViewById(R.id.btn_color_bw).performClick();
        // Rebuilds the grey photo from the same file to get the expected input. The equal channels
        // confirm that toGrayscale removed all colour.
        Bitmap grey = MainActivity.toGrayscale(BitmapFactory.decodeFile(main.getIntent().getStringExtra("image_uri")));
        int greyPhoto = grey.getPixel(0, 0);
        assertEquals(Color.red(greyPhoto), Color.green(greyPhoto));
        assertEquals(Color.green(greyPhoto), Color.blue(greyPhoto));
        Editor.assertNear(Editor.blend(greyPhoto, light, Mode.OVERLAY), Editor.preview(main).getPixel(10, 10), 2);
        main.findViewById(R.id.btn_color_bw).performClick();
        // Exact equality: the second tap must bring back the very same coloured blend, not a close
        // one.
        assertEquals(colour, Editor.preview(main).getPixel(10, 10));
    }

    @Test
    public void aLightChosenInTheGridIsBlendedAndBackKeepsThePreview() throws Exception {
        MainActivity main = Editor.open(PHOTO);
        int before = Editor.preview(main).getPixel(10, 10);
        main.findViewById(R.id.btn_light).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The light picker has to be started for a result with request code 2.
        assertEquals(2, started.requestCode);
        assertEquals(GridLayoutActivity.class.getName(), started.intent.getComponent().getClassName());

        GridLayoutActivity cancelled = Robolectric.buildActivity(GridLayoutActivity.class, started.intent).setup().get();
        // Back with no tap leaves RESULT_CANCELED, and feeding that to the editor must leave the
        // preview as it was.
        cancelled.onBackPressed();
        shadowOf(main).receiveResult(started.intent, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        assertEquals(before, Editor.preview(main).getPixel(10, 10));

        GridLayoutActivity grid = Robolectric.buildActivity(GridLayoutActivity.class, started.intent).setup().get();
        // The grid is the content view's only child, because GridLayoutActivity sets it as its
        // content directly.
        GridView lights = (GridView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        // Ties grid position 4 to the light_4 drawable, so the position the grid returns picks the
        // matching light.
        assertEquals(R.drawable.light_4, lights.getAdapter().getItem(4));
        lights.performItemClick(null, 4, 4);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        Intent result = shadowOf(grid).getResultIntent();
        assertEquals(4, result.getIntExtra("result", -1));
        // Delivered under the original request's intent, as the system would deliver it.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        Editor.assertNear(Editor.blend(PHOTO, overlay(main, R.drawable.light_4), Mode.OVERLAY), Editor.preview(main).getPixel(10, 10), 2);
    }

    @Test
    public void aWatermarkTapSetsThatWatermark() throws Exception {
        MainActivity main = Editor.open(PHOTO);
        main.findViewById(R.id.btn_watermark).performClick();
        Gallery watermarks = main.findViewById(R.id.backgroundGallery);
        assertEquals(View.VISIBLE, watermarks.getVisibility());
        // Taps the third watermark in the gallery.
        watermarks.performItemClick(null, 2, 2);
        Bitmap shown = ((BitmapDrawable) main.findViewById(R.id.waterMark).getBackground()).getBitmap();
        // sameAs compares the shown bitmap pixel by pixel with a fresh decode of water_mark_2.
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(main.getResources(), R.drawable.water_mark_2)));
    }
}
