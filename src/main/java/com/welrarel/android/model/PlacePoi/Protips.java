package com.welrarel.android.model.PlacePoi;

import java.util.List;

/** Pro tips: a label and its pictures. */
public class Protips {
    String label;
    List<String> images;

    public String getLabel() { return label; }
    public List<String> getImages() { return images; }
}
