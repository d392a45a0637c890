package com.welrarel.android.activities;

import androidx.appcompat.app.AppCompatActivity;

public class AR360Activity extends AppCompatActivity {
}
