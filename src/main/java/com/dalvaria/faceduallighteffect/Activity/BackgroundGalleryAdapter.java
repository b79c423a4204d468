/*
 * Reuses the image adapter for the watermark gallery, handing it MainActivity's backgroundImages
 * array so that gallery positions and the array's indices line up.
 */
package com.dalvaria.faceduallighteffect.Activity;

import android.content.Context;

/**
 * Shows MainActivity's backgroundImages, the watermarks, in the order that its click listener
 * indexes.
 */
public class BackgroundGalleryAdapter extends StickerGalleryAdapter {
    public BackgroundGalleryAdapter(Context context) {
        super(context, MainActivity.backgroundImages);
    }
}
