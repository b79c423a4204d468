package com.dalvaria.faceduallighteffect.Sticker;
public class ScaleIconEvent implements StickerIconEvent {}
