package com.welrarel.android.activities;

import androidx.appcompat.app.AppCompatActivity;

public class ModelActivity extends AppCompatActivity {
}
