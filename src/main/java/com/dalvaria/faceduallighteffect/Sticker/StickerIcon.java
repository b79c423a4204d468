/*
 * Corner buttons for the current sticker. They reuse the drawable sticker's drawing and hit test,
 * and moveTo gives them a translate-only matrix.
 */
package com.dalvaria.faceduallighteffect.Sticker;

import android.graphics.drawable.Drawable;

/**
 * A button drawn centred on one corner of the current sticker: 0 top-left, 1 top-right,
 * 2 bottom-left, 3 bottom-right. Touches on it go to its event instead of the sticker.
 */
public class StickerIcon extends DrawableSticker {
    final int corner;
    /**
     * Must be set before the icon can be touched, since StickerView calls its methods directly.
     */
    StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int corner) {
        super(drawable);
        this.corner = corner;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /**
     * Centres the icon on the corner of the given sticker.
     */
    void moveTo(StickerItem sticker) {
        float[] corners = sticker.getMappedCorners();
        // For example, a 48x48 icon for corner 1 with that corner at 300,100 is translated to
        // 276,76, which puts its centre on the corner. Icons never scale or turn with the sticker.
        getMatrix().setTranslate(corners[2 * corner] - getWidth() / 2f, corners[2 * corner + 1] - getHeight() / 2f);
    }
}
