/*
 * Keeps the scaling live during the drag and reports the end once, on lift. The down step stays
 * empty because StickerView has already saved the starting matrix by then.
 */
package com.dalvaria.faceduallighteffect.Sticker;

import android.view.MotionEvent;

/**
 * Scales and turns the current sticker around its centre as the icon is dragged.
 */
public class ScaleIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.zoomFinished();
    }
}
