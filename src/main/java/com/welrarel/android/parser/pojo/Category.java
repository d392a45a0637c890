package com.welrarel.android.parser.pojo;

import com.welrarel.android.model.Place.Item;

import java.util.List;

/** A named row of a city's entries. */
public class Category {
    String name;
    List<Item> items;

    public String getName() { return name; }
    public List<Item> getItems() { return items; }
}
