package com.welrarel.android.activities;
public class ARModelActivity extends androidx.appcompat.app.AppCompatActivity {}
