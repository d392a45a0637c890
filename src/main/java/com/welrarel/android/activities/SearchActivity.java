/*
 * Opens a screen whose only content is a text view that reads "Search", built in code rather than
 * from a layout.
 */
package com.welrarel.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SearchActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Search");
        setContentView(text);
    }
}
