package com.welrarel.android.model.Place;

/** A point with a picture and a name (map marker, city category entry). */
public class Item {
    Double lat, lng;
    String image, name;

    public Double getLat() { return lat; }
    public Double getLng() { return lng; }
    public String getImage() { return image; }
    public String getName() { return name; }
}
