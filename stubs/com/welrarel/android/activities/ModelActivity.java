// Stands in for the 3D viewer that the glTF screen hands on to without ARCore, which can't run here:
// shows its name and the url it was handed.
package com.welrarel.android.activities;

public class ModelActivity extends StandInActivity {
}
