/*
 * Base for anything placed on the sticker layer. Subclasses give a size and draw in their own
 * coordinates. This class applies the matrix and the optional mirror, and maps the box's corners,
 * centre and hit tests between the box and the view.
 */
package com.dalvaria.faceduallighteffect.Sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One item on a StickerView: content of getWidth x getHeight in its own coordinates, placed on the
 * view by its matrix. A flip mirrors the content inside its own box, so the corners stay where the
 * matrix puts them.
 */
public abstract class StickerItem {
    /**
     * Holds the whole placement, that is translation, scale and rotation; StickerView and
     * StickerIcon edit it in place through getMatrix.
     */
    private final Matrix matrix = new Matrix();
    private boolean flipped;

    abstract int getWidth();

    abstract int getHeight();

    /**
     * Draws the content in its own coordinates, from 0,0 to getWidth,getHeight.
     */
    abstract void drawContent(Canvas canvas);

    Matrix getMatrix() {
        return matrix;
    }

    void flip() {
        flipped = !flipped;
    }

    void draw(Canvas canvas) {
        canvas.save();
        // save comes first so the matrix adds to the canvas's existing transform and restore
        // undoes both afterwards. The flip scales about the box centre, so content at x is drawn
        // at width minus x.
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * Returns the top-left, top-right, bottom-left and bottom-right corners in view coordinates,
     * as x,y pairs in that order, so corner n is at 2n,2n+1.
     */
    float[] getMappedCorners() {
        // The order top-left, top-right, bottom-left, bottom-right is what StickerIcon's corner
        // numbers and StickerView's border rely on.
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    float[] getMappedCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /**
     * Whether the view point x,y falls inside the sticker's box, however it is turned.
     */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // Inverting maps the view point back into the box, so one axis-aligned test works at any
        // rotation. The edges count as inside.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
