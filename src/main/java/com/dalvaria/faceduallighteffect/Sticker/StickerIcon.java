package com.dalvaria.faceduallighteffect.Sticker;
import android.graphics.drawable.Drawable;
public class StickerIcon extends DrawableSticker { public StickerIcon(Drawable d, int g) { super(d); } public void setIconEvent(StickerIconEvent e) {} }
