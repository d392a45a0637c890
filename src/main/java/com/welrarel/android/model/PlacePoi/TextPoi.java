package com.welrarel.android.model.PlacePoi;

/** Quick-read text (HTML) with its label. */
public class TextPoi {
    String label, text;

    public String getLabel() { return label; }
    public String getText() { return text; }
}
