// Stands in for the face-filter camera (the AR tab's selfie, the scanner's Filter card), which can't
// run here: shows its name and the url it was handed.
package com.welrarel.android.activities;

public class FaceActivity extends StandInActivity {
}
