package com.welrarel.android.model.Place;

import java.util.List;

/** The map section of a place: a label and its points. */
public class Pous {
    String label;
    List<Item> items;

    public String getLabel() { return label; }
    public List<Item> getItems() { return items; }
}
