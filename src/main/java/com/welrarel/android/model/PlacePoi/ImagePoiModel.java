package com.welrarel.android.model.PlacePoi;

/** Image card (file = the image url). */
public class ImagePoiModel extends CardModel {
}
