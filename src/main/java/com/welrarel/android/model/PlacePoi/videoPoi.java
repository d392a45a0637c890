package com.welrarel.android.model.PlacePoi;

/** Video card (file = the video url); rgb is the key colour of a transparent video. */
public class videoPoi extends CardModel {
    String rgb;

    public String getRgb() { return rgb; }
}
