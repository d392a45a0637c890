package com.welrarel.android.activities;
public class ARTab extends androidx.appcompat.app.AppCompatActivity {}
