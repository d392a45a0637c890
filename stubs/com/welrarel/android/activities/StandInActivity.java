// Base of the stand-ins for screens that can't run here (a face-filter camera, a 360 viewer,
// ARCore scenes, a 3D viewer): one plain text view with the screen's name and what it was handed.
package com.welrarel.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class StandInActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getClass().getSimpleName() + handed());
        setContentView(text);
    }

    /** The url extra, where there is one. */
    String handed() {
        String url = getIntent().getStringExtra("url");
        return url == null ? "" : "\nurl: " + url;
    }
}
