package com.dalvaria.faceduallighteffect.Sticker;
public class DeleteIconEvent implements StickerIconEvent {}
