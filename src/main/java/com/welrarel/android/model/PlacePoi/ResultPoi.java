/*
 * One POI or place as answered by the backend: display fields, coordinates and nested Content.
 * ModelPoi wraps it with a success flag.
 */
package com.welrarel.android.model.PlacePoi;

import com.welrarel.android.model.Place.Content;

/** A POI or place with its content. */
public class ResultPoi {
    boolean hidden;
    String analyticId, name, image, placeName, city_name, targetId;
    /**
     * Primitive doubles, so a coordinate that is never set reads 0.0, not null as Item's Double
     * fields would.
     */
    double lat, lng;
    Content content;

    public boolean getHidden() { return hidden; }
    public String getAnalyticId() { return analyticId; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getPlaceName() { return placeName; }
    public String getCity_name() { return city_name; }
    public String getTargetId() { return targetId; }
    public double getLat() { return lat; }
    public double getLng() { return lng; }
    public Content getContent() { return content; }
}
