package com.dalvaria.faceduallighteffect.Sticker;
public abstract class StickerItem {}
