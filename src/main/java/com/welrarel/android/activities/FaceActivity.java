package com.welrarel.android.activities;

import androidx.appcompat.app.AppCompatActivity;

public class FaceActivity extends AppCompatActivity {
}
