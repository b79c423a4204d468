package com.dalvaria.faceduallighteffect.Eraser;
public class EraserActivity extends android.app.Activity {}
