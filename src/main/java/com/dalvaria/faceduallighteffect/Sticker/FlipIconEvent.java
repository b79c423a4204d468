package com.dalvaria.faceduallighteffect.Sticker;
public class FlipIconEvent implements StickerIconEvent {}
