package com.welrarel.android.activities;
public class CharacterScreenshot extends androidx.appcompat.app.AppCompatActivity {}
