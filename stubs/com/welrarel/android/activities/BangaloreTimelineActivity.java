// Stands in for the ARCore timeline scene (the AR tab), which can't run here: shows its name.
package com.welrarel.android.activities;

public class BangaloreTimelineActivity extends StandInActivity {
}
