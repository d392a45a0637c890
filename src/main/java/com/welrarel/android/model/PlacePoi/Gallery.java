/*
 * A content card that adds a description, a label, a primary flag and its picture list; the flag
 * and the list can be replaced through setters.
 */
package com.welrarel.android.model.PlacePoi;

import java.util.List;

/** Gallery card: a labelled list of pictures. */
public class Gallery extends CardModel {
    String description, label;
    boolean primary;
    List<Gallery_image> images;

    public String getDescription() { return description; }
    public String getLabel() { return label; }
    public boolean getPrimary() { return primary; }
    public void setPrimary(boolean primary) { this.primary = primary; }
    public List<Gallery_image> getImages() { return images; }
    public void setImages(List<Gallery_image> images) { this.images = images; }
}
