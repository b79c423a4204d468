/*
 * Opens the editor, starts the Text screen from the intent the Text button records, and builds it.
 * No result is passed back to main, so any sticker must reach the sticker view while Done runs. An
 * empty Done must finish and leave the view pixel-identical. Typing "Hi" must add glyphs, found by
 * counting pixels near the input field's text colour.
 */
package com.dalvaria.faceduallighteffect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.dalvaria.faceduallighteffect.Activity.MainActivity;
import com.dalvaria.faceduallighteffect.Text.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Text button's screen, started from the editor as MainActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class TextTest {
    /**
     * Set at the start of the test before openText reads it.
     */
    private MainActivity main;

    @Test
    public void doneAddsTheTypedTextAsStickerAndNothingWhenEmpty() throws Exception {
        main = Editor.open(Color.GRAY);
        View stickerView = main.findViewById(R.id.sticker_view);
        Bitmap blank = Editor.draw(stickerView);

        TextActivity text = openText();
        text.findViewById(R.id.btn_done).performClick();
        assertTrue(text.isFinishing());
        // sameAs compares pixels, so an empty Done must not change the sticker view at all.
        assertTrue(blank.sameAs(Editor.draw(stickerView)));

        text = openText();
        EditText input = text.findViewById(R.id.text_input);
        input.setText("Hi");
        text.findViewById(R.id.btn_done).performClick();
        assertTrue(text.isFinishing());
        // The glyphs are drawn in the field's text colour; nothing else on the view is near it.
        Bitmap picture = Editor.draw(stickerView);
        int ink = input.getCurrentTextColor();
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        int inked = 0;
        for (int p : pixels) {
            // Counts a pixel when the summed distance over alpha, red, green and blue is below 16.
            // For opaque black ink, a pixel of 255,5,5,4 sums to 14 and is counted.
            if (Math.abs(Color.alpha(p) - Color.alpha(ink)) + Math.abs(Color.red(p) - Color.red(ink))
                    + Math.abs(Color.green(p) - Color.green(ink)) + Math.abs(Color.blue(p) - Color.blue(ink)) < 16) {
                inked++;
            }
        }
        // More than 100 close pixels are required, so anti-aliased glyph edges don't decide the
        // outcome.
        assertTrue(inked > 100);
    }

    private TextActivity openText() {
        main.findViewById(R.id.btn_text).performClick();
        // getNextStartedActivityForResult consumes the recorded start, so the second openText gets
        // the new Text screen rather than the first.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TextActivity.class, started).setup().get();
    }
}
