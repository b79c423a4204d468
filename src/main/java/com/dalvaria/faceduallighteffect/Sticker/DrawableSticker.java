/*
 * Wraps a Drawable as a sticker, sizing the sticker's box to the drawable's intrinsic size.
 */
package com.dalvaria.faceduallighteffect.Sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable at its intrinsic size, before the matrix scales it.
 */
public class DrawableSticker extends StickerItem {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are set once here to fill the box, so drawContent draws from 0,0 to width,height
        // without resizing each time.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }
}
