package com.welrarel.android.model.PlacePoi;

import java.io.Serializable;

/** One 360 view of the AR tab's park tour: its label picture and its panorama texture. */
public class Sphere implements Serializable {
    String title;
    String texture;
}
