package com.dalvaria.faceduallighteffect.Sticker;
import android.graphics.drawable.Drawable;
public class DrawableSticker extends StickerItem { public DrawableSticker(Drawable d) {} }
