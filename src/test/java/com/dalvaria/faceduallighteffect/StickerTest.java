/*
 * Checks stickers as drawn in the editor's sticker view. Each test opens the editor on a grey
 * photo and adds the first gallery sticker. It then reads the view by drawing it into a bitmap and
 * feeds it synthetic touches with the same down and event time. Coordinates come from the
 * placement in the class comment: the sticker centre starts at 160,160 and the icons sit on the
 * corners of its 80..240 box. The tests cover dragging and clamping, deleting, flipping, scaling,
 * and the locked state after save.
 */
package com.dalvaria.faceduallighteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.dalvaria.faceduallighteffect.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stickers as the editor shows them. The sticker view is 320x320, so a 64x64 sticker is added at
 * 160x160 over 80..240 on both axes, with the delete icon at 80,80, flip at 240,80 and scale at
 * 240,240.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * Both fields are set anew for every test by startEditor.
     */
    private MainActivity main;
    private View stickerView;

    @Before
    public void startEditor() throws Exception {
        main = Editor.open(Color.GRAY);
        stickerView = main.findViewById(R.id.sticker_view);
        // Every test starts with the first gallery sticker added.
        main.findViewById(R.id.btn_sticker).performClick();
        ((Gallery) main.findViewById(R.id.stickerGallery)).performItemClick(null, 0, 0);
    }

    @Test
    public void galleryTapAddsStickerThatDragsWithinTheView() {
        Bitmap picture = drawn();
        int sticker = colorOf(R.drawable.emotion_1);
        // The drawable's own centre pixel must appear unchanged at the view centre, and each
        // icon's centre pixel at its corner.
        assertEquals(sticker, picture.getPixel(160, 160));
        assertEquals(colorOf(R.drawable.sticker_ic_close_white_18dp), picture.getPixel(80, 80));
        assertEquals(colorOf(R.drawable.sticker_ic_flip_white_18dp), picture.getPixel(240, 80));
        assertEquals(colorOf(R.drawable.sticker_ic_scale_white_18dp), picture.getPixel(240, 240));

        touch(MotionEvent.ACTION_DOWN, 160, 160);
        // A drag of +60 in x moves the box from 80..240 to 140..300, so 280 is now on the sticker
        // and 100 is left transparent.
        touch(MotionEvent.ACTION_MOVE, 220, 160);
        picture = drawn();
        assertEquals(sticker, picture.getPixel(280, 160));
        assertEquals(0, picture.getPixel(100, 160));

        // Constrained: dragged far off to the right, the centre stops at the right edge.
        touch(MotionEvent.ACTION_MOVE, 1160, 160);
        touch(MotionEvent.ACTION_UP, 1160, 160);
        // Clamped at the right edge 320, the sticker covers 240..320 of the view, so 310 still
        // shows it.
        assertEquals(sticker, drawn().getPixel(310, 160));
    }

    @Test
    public void iconsDeleteFlipAndScaleTheCurrentSticker() {
        // A tap on the delete icon removes the only sticker, leaving the centre transparent.
        tap(80, 80);
        assertEquals(0, drawn().getPixel(160, 160));

        // Cyan left half, magenta right half; added at 160x80 over x 80..240, y 120..200.
        Bitmap halves = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.CYAN);
        Paint magenta = new Paint();
        magenta.setColor(Color.MAGENTA);
        new Canvas(halves).drawRect(32, 0, 64, 32, magenta);
        // addSticker is static, so this adds to the editor's current sticker view without going
        // through the gallery.
        MainActivity.addSticker(new BitmapDrawable(main.getResources(), halves));
        // 240,120 is the top-right corner of the 160x80 sticker, the flip icon. After flipping,
        // magenta is on the left at 120 and cyan on the right at 200.
        tap(240, 120);
        Bitmap picture = drawn();
        assertEquals(Color.MAGENTA, picture.getPixel(120, 160));
        assertEquals(Color.CYAN, picture.getPixel(200, 160));

        // The scale icon dragged from 240,200 to 280,220, half again as far from the centre.
        touch(MotionEvent.ACTION_DOWN, 240, 200);
        touch(MotionEvent.ACTION_MOVE, 280, 220);
        touch(MotionEvent.ACTION_UP, 280, 220);
        assertEquals(Color.MAGENTA, drawn().getPixel(60, 160));
    }

    @Test
    public void savingLocksStickersWithoutIconsOrTouches() {
        // 100,80 is on the border's top edge, outside the round sticker.
        Bitmap picture = drawn();
        // Before saving, the selection border is drawn there.
        assertNotEquals(0, picture.getPixel(100, 80));

        main.findViewById(R.id.btn_save).performClick();
        picture = drawn();
        assertEquals(colorOf(R.drawable.emotion_1), picture.getPixel(160, 160));
        assertEquals(0, picture.getPixel(80, 80));
        // After save, neither the delete icon at 80,80 nor the border at 100,80 is drawn.
        assertEquals(0, picture.getPixel(100, 80));
        // dispatchTouchEvent returns false, so the view no longer consumes touches once saved.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 160, 160));
        touch(MotionEvent.ACTION_MOVE, 220, 160);
        touch(MotionEvent.ACTION_UP, 220, 160);
        // A full drag after saving leaves the drawing pixel-identical.
        assertTrue(picture.sameAs(drawn()));
    }

    private Bitmap drawn() {
        return Editor.draw(stickerView);
    }

    private boolean touch(int action, float x, float y) {
        // downTime and eventTime are both 0, and metaState is 0.
        return stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private int colorOf(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(main.getResources(), drawable);
        // The centre pixel stands for the drawable's colour, so this only works for drawables
        // whose centre is drawn unscaled at the point being checked.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
