package com.dalvaria.faceduallighteffect.Sticker;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import java.util.List;
public class StickerView extends FrameLayout {
    public StickerView(Context c, AttributeSet a) { super(c, a); }
    public void addSticker(StickerItem s) {}
    public void setIcons(List<StickerIcon> icons) {}
    public void setLocked(boolean b) {}
    public void setConstrained(boolean b) {}
    public void setOnStickerOperationListener(OnStickerOperationListener l) {}
    public interface OnStickerOperationListener {
        void onStickerAdded(StickerItem s); void onStickerClicked(StickerItem s); void onStickerDeleted(StickerItem s);
        void onStickerDragFinished(StickerItem s); void onStickerTouchedDown(StickerItem s); void onStickerZoomFinished(StickerItem s);
        void onStickerFlipped(StickerItem s); void onStickerDoubleTapped(StickerItem s);
    }
}
