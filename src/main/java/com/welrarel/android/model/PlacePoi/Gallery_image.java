package com.welrarel.android.model.PlacePoi;

/** One picture of a gallery. */
public class Gallery_image {
    String image;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
