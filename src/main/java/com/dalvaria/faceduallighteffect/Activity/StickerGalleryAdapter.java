/*
 * Adapter that turns an array of drawable resource ids into padded ImageViews, one per position.
 * The item is the resource id itself and the item id is the position, so callers can index
 * straight back into the same array.
 */
package com.dalvaria.faceduallighteffect.Activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Shows MainActivity's emotionIcons, one image each, in the order that its click listener indexes.
 */
public class StickerGalleryAdapter extends BaseAdapter {
    private Context context;
    private Integer[] images;

    public StickerGalleryAdapter(Context context) {
        this(context, MainActivity.emotionIcons);
    }

    /**
     * The array is kept by reference, and the public constructor passes emotionIcons through here.
     */
    protected StickerGalleryAdapter(Context context, Integer[] images) {
        this.context = context;
        this.images = images;
    }

    public int getCount() {
        return this.images.length;
    }

    public Object getItem(int position) {
        return this.images[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view when the list offers one. The cast holds because this adapter
        // only ever hands out ImageViews.
        ImageView imageView = convertView == null ? new ImageView(this.context) : (ImageView) convertView;
        imageView.setImageResource(this.images[position]);
        imageView.setPadding(6, 6, 6, 6);
        return imageView;
    }
}
