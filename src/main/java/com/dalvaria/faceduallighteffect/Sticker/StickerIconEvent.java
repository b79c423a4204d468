/*
 * Callbacks that StickerView calls, in order, for a touch that begins on an icon: down once, each
 * move, then up once.
 */
package com.dalvaria.faceduallighteffect.Sticker;

import android.view.MotionEvent;

/**
 * What a StickerIcon does with a touch that starts on it. Each step does nothing unless an event
 * needs it.
 */
public interface StickerIconEvent {
    default void onActionDown(StickerView view, MotionEvent event) {
    }

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    default void onActionUp(StickerView view, MotionEvent event) {
    }
}
