// Stands in for the 360 viewer (the scanner's 360 card), which can't run here: shows its name and
// the url it was handed.
package com.welrarel.android.activities;

public class Panorama extends StandInActivity {
}
