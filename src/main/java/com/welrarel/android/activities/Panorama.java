package com.welrarel.android.activities;

import androidx.appcompat.app.AppCompatActivity;

public class Panorama extends AppCompatActivity {
}
