/*
 * A city as answered by the city call: its name, image, content sections and categories, each
 * category a named row of map points.
 */
package com.welrarel.android.parser.cityapi;

import com.welrarel.android.model.Place.Content;
import com.welrarel.android.parser.pojo.Category;

import java.util.List;

/** A city: its content and categories. */
public class Result {
    String name, image;
    Content content;
    List<Category> categories;

    public String getName() { return name; }
    public String getImage() { return image; }
    public Content getContent() { return content; }
    public List<Category> getCategories() { return categories; }
}
