/*
 * Icon event that deletes on lift only, so the sticker is removed wherever the finger ends up
 * after touching the icon.
 */
package com.dalvaria.faceduallighteffect.Sticker;

import android.view.MotionEvent;

/**
 * Removes the current sticker when the finger lifts from the icon.
 */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
