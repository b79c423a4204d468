/*
 * Turns typed text into an image sticker. On Done the field's text is drawn into a bitmap sized to
 * fit it, wrapped in a drawable and handed to MainActivity.addSticker, and then the screen closes.
 */
package com.dalvaria.faceduallighteffect.Text;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.dalvaria.faceduallighteffect.Activity.MainActivity;
import com.dalvaria.faceduallighteffect.R;

/**
 * Text entry screen. Done turns the typed text into a sticker on the editor, drawn in the field's
 * own colour and size, and closes the screen; with no text it just closes.
 */
public class TextActivity extends Activity {
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textInput = findViewById(R.id.text_input);

        findViewById(R.id.btn_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                // An empty string would measure 0 wide, and Bitmap.createBitmap rejects a zero
                // width, so this check skips drawing entirely.
                if (!text.isEmpty()) {
                    MainActivity.addSticker(new BitmapDrawable(getResources(), drawText(text)));
                }
                finish();
            }
        });
    }

    /**
     * Returns a bitmap as wide as the text and as high as the font's line, with the text on it.
     */
    private Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Copying the field's colour and its text size in pixels makes the sticker look like what
        // was typed.
        paint.setColor(textInput.getCurrentTextColor());
        paint.setTextSize(textInput.getTextSize());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The width is the text's measured advance rounded up, and the height is the span from
        // ascent to descent. For example, an ascent of -30 and a descent of 8 give 38 px.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // The baseline goes at -ascent, so the tallest glyphs reach the top edge and descenders
        // end at the bottom.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
