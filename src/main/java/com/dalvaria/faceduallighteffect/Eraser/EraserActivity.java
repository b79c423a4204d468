/*
 * Lets the user rub out parts of a photo and hands the result back to the caller. onCreate loads
 * the file as a mutable ARGB bitmap and gives it to EraseView, which keeps a Canvas that draws
 * straight into that bitmap. Touches paint clear strokes into it, and Done compresses the same
 * bitmap to PNG, a format that keeps the transparency. EraseView needs setPhoto before its first
 * layout, because onSizeChanged builds the screen-to-photo mapping from the photo's size.
 */
package com.dalvaria.faceduallighteffect.Eraser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvaria.faceduallighteffect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Expects an "ImageUri" string extra holding a plain file path. Finger strokes erase the photo to
 * transparent; Done writes it as PNG to the app's files and answers RESULT_OK with that file's
 * Uri string under "ImageUri". Back answers RESULT_CANCELED.
 */
public class EraserActivity extends Activity {

    private EraseView eraseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);

        // copy makes a mutable ARGB_8888 bitmap. A Canvas can only draw into a mutable bitmap, and
        // the alpha channel must exist to hold cleared pixels.
        Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra("ImageUri")).copy(Config.ARGB_8888, true);
        // A decoded JPEG is marked opaque, which would turn erased pixels black instead of clear.
        photo.setHasAlpha(true);
        eraseView = findViewById(R.id.eraseView);
        eraseView.setPhoto(photo);

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed name: the caller reads the file back at once, so each result replaces
                // the last.
                File file = new File(getFilesDir(), "erased.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    eraseView.photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // Reached only once the file has opened. If opening it throws, no result is
                    // set and the caller sees RESULT_CANCELED.
                    setResult(RESULT_OK, new Intent().putExtra("ImageUri", Uri.fromFile(file).toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs whether or not the write succeeded, so the screen always closes on Done.
                finish();
            }
        });
    }

    /**
     * Shows the photo scaled to fit and centered. Touches are drawn through the inverse of that
     * scaling, so the brush is 40 px wide on screen whatever the photo's size.
     */
    public static class EraseView extends View {
        /**
         * Maps photo pixels to view pixels. onDraw uses it directly, and its inverse aims the
         * eraser.
         */
        private final Matrix displayMatrix = new Matrix();
        private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap photo;
        /**
         * Draws into the photo bitmap itself, so every erase changes the same pixels that onDraw
         * shows and Done saves.
         */
        private Canvas eraseCanvas;
        private float lastX;
        private float lastY;

        public EraseView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // CLEAR sets every pixel under the stroke to fully transparent, whatever the paint's
            // colour.
            erasePaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
            erasePaint.setStyle(Paint.Style.STROKE);
            // Round caps and joins make a stroke built from many short segments look like one
            // smooth line.
            erasePaint.setStrokeCap(Paint.Cap.ROUND);
            erasePaint.setStrokeJoin(Paint.Join.ROUND);
            erasePaint.setStrokeWidth(40);
        }

        /** Must be called before the first layout, which sets up the scaling. */
        void setPhoto(Bitmap photo) {
            this.photo = photo;
            eraseCanvas = new Canvas(photo);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // CENTER scales by the smaller fit ratio and centres the result. For example, an
            // 800x400 photo in a 400x400 view scales by 0.5 to 400x200 and shifts down by 100.
            displayMatrix.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            Matrix viewToPhoto = new Matrix();
            displayMatrix.invert(viewToPhoto);
            // With the inverse on the erase canvas, strokes given in view coordinates land on the
            // matching photo pixels. In the example above the 40 px stroke becomes 80 photo pixels
            // wide, so it still looks 40 px on screen.
            eraseCanvas.setMatrix(viewToPhoto);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(photo, displayMatrix, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // A new touch starts its line at the finger itself, so it draws a dot instead of a
            // streak from where the previous stroke ended.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = x;
                lastY = y;
            }
            // Every event, including the final up, draws one segment from the last point to the
            // current one.
            eraseCanvas.drawLine(lastX, lastY, x, y, erasePaint);
            lastX = x;
            lastY = y;
            // The bitmap's pixels changed, so the view must be redrawn to show them.
            invalidate();
            return true;
        }
    }
}
