/*
 * Icon event that acts on lift only, toggling the mirror; two taps bring the sticker back to how
 * it was.
 */
package com.dalvaria.faceduallighteffect.Sticker;

import android.view.MotionEvent;

/**
 * Mirrors the current sticker left-right when the finger lifts from the icon.
 */
public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
