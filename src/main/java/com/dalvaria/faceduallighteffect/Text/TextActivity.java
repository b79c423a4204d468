package com.dalvaria.faceduallighteffect.Text;
public class TextActivity extends android.app.Activity {}
