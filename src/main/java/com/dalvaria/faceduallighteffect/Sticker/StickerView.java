/*
 * Hosts the sticker list, draws it in order, and turns single-finger touches into moves, clicks,
 * double taps and icon actions. Each of these is reported to an OnStickerOperationListener, which
 * must be set before stickers are added or touched. The target of a touch is chosen at
 * ACTION_DOWN: the icon under the finger if there is one, otherwise the topmost sticker there, and
 * every later move and up goes to that same target. Drags and the scale icon rebuild the matrix
 * from downMatrix on each move, so rounding never piles up. Icon events call back into the
 * package-level methods, which all act on currentSticker.
 */
package com.dalvaria.faceduallighteffect.Sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer over the photo holding the stickers, the last added on top. While unlocked, the current
 * sticker has a border and the icons on its corners; a touch on a sticker makes it current and
 * drags it, a touch on an icon runs the icon's event. Locked, it only draws the stickers and lets
 * touches through.
 */
public class StickerView extends View {
    /**
     * Kept in drawing order: index 0 is drawn first, so the end of the list is on top and is tried
     * first when hit-testing.
     */
    private final List<StickerItem> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint();
    private boolean locked;
    private boolean constrained;
    private OnStickerOperationListener listener;
    /**
     * The sticker that gets the border, the icons and every edit; null when nothing is selected.
     */
    private StickerItem currentSticker;
    /**
     * Non-null only between a down on an icon and the matching up.
     */
    private StickerIcon currentIcon;
    /**
     * Where the touch went down and the current sticker's matrix at that moment. Drags and the
     * scale icon apply their change to this matrix afresh on every move.
     */
    private float downX, downY;
    private final Matrix downMatrix = new Matrix();
    /**
     * These two persist across touches, so a click can be compared with the one before it to spot
     * a double tap.
     */
    private StickerItem lastClicked;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    /**
     * Centres the sticker, scaled so its longer side is half the view's shorter side, and makes it
     * the current one.
     */
    public void addSticker(StickerItem sticker) {
        // Needs the view to be laid out, since it divides the view's size. For example, in a
        // 600x400 view a 400x300 sticker gets 400 / 2 / 400 = 0.5.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        // The translate first centres the unscaled sticker, at (600-400)/2 = 100 and (400-300)/2 =
        // 50 in the example. The scale about the view's centre then shrinks it in place, so it
        // ends up 200x150 and still centred.
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.getMatrix().postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        listener.onStickerAdded(sticker);
        invalidate();
    }

    public void setIcons(List<StickerIcon> icons) {
        // Kept by reference. Icons are only placed on the current sticker when drawing or
        // hit-testing.
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * When true, a drag stops the sticker's centre at the view's edges.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        // When locked or with nothing selected, only the stickers are shown, with no border and no
        // icons.
        if (locked || currentSticker == null) {
            return;
        }
        float[] c = currentSticker.getMappedCorners();
        // Four segments given as start and end pairs: top-left to top-right, top-right to
        // bottom-right, bottom-right to bottom-left, then bottom-left back to top-left.
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
        // Icons are drawn last, over the border, and are repositioned every frame because the
        // sticker may have moved since the last one.
        for (StickerIcon icon : icons) {
            icon.moveTo(currentSticker);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach the views underneath.
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Icons are checked before stickers, so a corner icon that overlaps another
                // sticker still wins.
                currentIcon = findIcon(downX, downY);
                if (currentIcon != null) {
                    // The scale icon's moves rebuild the matrix from this snapshot.
                    downMatrix.set(currentSticker.getMatrix());
                    currentIcon.iconEvent.onActionDown(this, event);
                    return true;
                }
                // A down on empty space clears the selection, which hides the border and icons.
                // Returning false then means no later move or up of this gesture arrives here.
                currentSticker = findSticker(downX, downY);
                invalidate();
                if (currentSticker == null) {
                    return false;
                }
                downMatrix.set(currentSticker.getMatrix());
                listener.onStickerTouchedDown(currentSticker);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (currentSticker != null) {
                    // The offset is measured from the down point, not from the previous move.
                    drag(event.getX() - downX, event.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                    currentIcon = null;
                } else if (currentSticker != null) {
                    touchUp(event);
                }
                return true;
        }
        // Any other action, such as a second finger going down, is consumed and ignored.
        return true;
    }

    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        for (StickerIcon icon : icons) {
            // Icons are placed before the hit test because their matrix only follows the sticker
            // once moveTo runs.
            icon.moveTo(currentSticker);
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    /**
     * The topmost sticker under the point, or null.
     */
    private StickerItem findSticker(float x, float y) {
        // Walks from the end so that, where stickers overlap, the one drawn last and so on top
        // wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void drag(float dx, float dy) {
        Matrix matrix = currentSticker.getMatrix();
        // Starting from downMatrix each time makes the total move exactly dx,dy, however many move
        // events arrive.
        matrix.set(downMatrix);
        matrix.postTranslate(dx, dy);
        if (constrained) {
            // The centre is read after the translate, and any part of it outside 0..width or
            // 0..height is pushed back. For example, in a view 400 wide a centre at x = 430 moves
            // by -30, while one at x = 200 does not move.
            float[] center = currentSticker.getMappedCenter();
            matrix.postTranslate(Math.max(0, Math.min(getWidth(), center[0])) - center[0],
                    Math.max(0, Math.min(getHeight(), center[1])) - center[1]);
        }
        invalidate();
    }

    /**
     * A lift within the touch slop of the down point is a click, and a second click on the same
     * sticker within the double tap timeout is a double tap; anything longer ends a drag.
     */
    private void touchUp(MotionEvent event) {
        // Straight-line distance from the down point; a finger that moved 3 px right and 4 px down
        // has gone 5 px, which is a click if the slop is larger.
        if (Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            listener.onStickerDragFinished(currentSticker);
            return;
        }
        listener.onStickerClicked(currentSticker);
        // The difference of event times is the time since the previous click. The very first click
        // can never match, because lastClicked starts out null.
        if (currentSticker == lastClicked && event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
            listener.onStickerDoubleTapped(currentSticker);
        }
        // Updated even after a double tap, so a third quick tap on the same sticker counts as
        // another double tap.
        lastClicked = currentSticker;
        lastClickTime = event.getEventTime();
    }

    void removeCurrentSticker() {
        stickers.remove(currentSticker);
        listener.onStickerDeleted(currentSticker);
        // Clearing the selection makes the border and icons disappear together with the sticker.
        currentSticker = null;
        invalidate();
    }

    void flipCurrentSticker() {
        // Only the drawing is mirrored; the matrix, and with it the corners and hit box, stay as
        // they are.
        currentSticker.flip();
        listener.onStickerFlipped(currentSticker);
        invalidate();
    }

    /**
     * Scales the current sticker by how far the finger is from its centre, against how far the
     * touch went down, and turns it by the angle between the two, both around the centre.
     */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        // Scaling and turning about the centre leave the centre where it is, so reading it from
        // the current matrix gives the same point as reading it from downMatrix.
        float[] center = currentSticker.getMappedCenter();
        // For example, a touch that went down 100 px from the centre and is now 150 px away gives
        // scale 1.5. Moving from straight right of the centre to straight below it gives +90
        // degrees, which is clockwise on screen because y grows downward.
        float scale = (float) (Math.hypot(event.getX() - center[0], event.getY() - center[1])
                / Math.hypot(downX - center[0], downY - center[1]));
        float degrees = (float) Math.toDegrees(Math.atan2(event.getY() - center[1], event.getX() - center[0])
                - Math.atan2(downY - center[1], downX - center[0]));
        Matrix matrix = currentSticker.getMatrix();
        // Rebuilt from downMatrix on each move. A uniform scale and a rotation about the same
        // point give the same result in either order.
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, center[0], center[1]);
        matrix.postRotate(degrees, center[0], center[1]);
        invalidate();
    }

    void zoomFinished() {
        listener.onStickerZoomFinished(currentSticker);
    }

    /**
     * Each callback receives the sticker it concerns. onStickerDeleted gets it after it has
     * already left the list.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(StickerItem sticker);

        void onStickerClicked(StickerItem sticker);

        void onStickerDeleted(StickerItem sticker);

        void onStickerDragFinished(StickerItem sticker);

        void onStickerTouchedDown(StickerItem sticker);

        void onStickerZoomFinished(StickerItem sticker);

        void onStickerFlipped(StickerItem sticker);

        void onStickerDoubleTapped(StickerItem sticker);
    }
}
