package com.dalvaria.faceduallighteffect.Sticker;
public interface StickerIconEvent {}
