package com.welrarel.android.activities;

import androidx.appcompat.app.AppCompatActivity;

public class SearchActivity extends AppCompatActivity {
}
