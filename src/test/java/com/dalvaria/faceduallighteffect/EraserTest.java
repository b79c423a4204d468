/*
 * Drives the eraser screen from the editor and checks what each way of leaving it does to the
 * editor's preview. Clicking cut records an EraserActivity start for a result. The helper builds
 * that activity from the recorded intent and dispatches one horizontal stroke on its erase view.
 * It then hands the eraser's result code and intent back to MainActivity with receiveResult.
 * Backing out must leave the preview bitmap untouched. Done must write an image with a transparent
 * band along the stroke and change only the preview row the stroke crosses.
 */
package com.dalvaria.faceduallighteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dalvaria.faceduallighteffect.Activity.MainActivity;
import com.dalvaria.faceduallighteffect.Eraser.EraserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {

    /**
     * Cut, one stroke across the middle of the photo, then back or Done; the result goes to main
     * and is returned.
     */
    private static Intent erase(MainActivity main, boolean done) {
        main.findViewById(R.id.btn_cut).performClick();
        // The recorded intent is kept so that receiveResult below can answer the same request main
        // started.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, started).setup().get();
        // Runs pending main-looper tasks, so work posted during setup has happened before the
        // erase view's size is read.
        shadowOf(Looper.getMainLooper()).idle();
        View view = eraser.findViewById(R.id.eraseView);
        float y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // x is width * i / 3, so the four events run from the left edge to the right edge at
            // mid-height; a width of 300 gives x 0, 100, 200 and 300. The event time i keeps the
            // events in order.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], view.getWidth() * i / 3f, y, 0));
        }
        if (done) {
            eraser.findViewById(R.id.btn_done).performClick();
        } else {
            eraser.onBackPressed();
        }
        assertTrue(eraser.isFinishing());
        Intent result = shadowOf(eraser).getResultIntent();
        // The result is delivered in both cases, so the back case also proves that main ignores
        // whatever a cancelled eraser returns.
        shadowOf(main).receiveResult(started, shadowOf(eraser).getResultCode(), result);
        return result;
    }

    @Test
    public void strokeErasesPreviewAlongItsPathOnlyAfterDone() throws Exception {
        MainActivity main = Editor.open(Color.rgb(200, 40, 40));
        Bitmap before = Editor.preview(main);

        erase(main, false);
        // assertSame requires the very same Bitmap object, so even a redrawn copy with equal
        // pixels would fail.
        assertSame(before, Editor.preview(main));

        Intent result = erase(main, true);
        Bitmap erased = BitmapFactory.decodeFile(Uri.parse(result.getStringExtra("ImageUri")).getPath());
        // Pixel 200,200 lies on the stroke at mid-height and must be fully cleared, while 200,20
        // near the top edge keeps full alpha.
        assertEquals(Color.TRANSPARENT, erased.getPixel(200, 200));
        assertEquals(255, Color.alpha(erased.getPixel(200, 20)));
        Bitmap after = Editor.preview(main);
        // The 400 px photo is shown and then cropped at 0.8 scale: the stroke lands on row 160.
        for (int x = 10; x < 320; x += 50) {
            // x takes the values 10, 60 and so on up to 310, seven columns inside the 320 px
            // preview. Only row 160 may differ; rows 20 and 300 stay equal.
            assertNotEquals(before.getPixel(x, 160), after.getPixel(x, 160));
            assertEquals(before.getPixel(x, 20), after.getPixel(x, 20));
            assertEquals(before.getPixel(x, 300), after.getPixel(x, 300));
        }
    }
}
