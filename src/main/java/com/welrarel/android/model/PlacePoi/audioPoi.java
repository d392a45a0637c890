package com.welrarel.android.model.PlacePoi;

/** Audio card (file = the audio url). */
public class audioPoi extends CardModel {
}
