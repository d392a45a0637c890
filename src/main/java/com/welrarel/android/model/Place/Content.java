/*
 * Groups the content of a city, place or POI into one list per section, each read through a
 * getter. Nothing in this class fills or checks the lists, so every caller must handle them
 * itself.
 */
package com.welrarel.android.model.Place;

import com.welrarel.android.model.PlacePoi.CardModel;
import com.welrarel.android.model.PlacePoi.Gallery;
import com.welrarel.android.model.PlacePoi.ImagePoiModel;
import com.welrarel.android.model.PlacePoi.Protips;
import com.welrarel.android.model.PlacePoi.TextPoi;
import com.welrarel.android.model.PlacePoi.audioPoi;
import com.welrarel.android.model.PlacePoi.htmlPoi;
import com.welrarel.android.model.PlacePoi.videoPoi;

import java.util.List;

/** Content of a city, place or POI; any list may be null. */
public class Content {
    List<TextPoi> text;
    List<Protips> protips;
    List<Gallery> gallery;
    /**
     * Map points of the place, grouped under labels.
     */
    List<Pous> poi;
    List<htmlPoi> web;
    /**
     * Plain and transparent videos share one card type; transparent entries carry the key colour
     * in rgb.
     */
    List<videoPoi> video, transparent;
    List<audioPoi> audio;
    List<ImagePoiModel> image;
    /**
     * Four sections share the plain card type, so the section a card belongs to is known only from
     * the list that holds it.
     */
    List<CardModel> model, filter, threesixty, game;

    public List<TextPoi> getText() { return text; }
    public List<Protips> getProtips() { return protips; }
    public List<Gallery> getGallery() { return gallery; }
    public List<Pous> getPoi() { return poi; }
    public List<htmlPoi> getWeb() { return web; }
    public List<videoPoi> getVideo() { return video; }
    public List<videoPoi> getTransparent() { return transparent; }
    public List<audioPoi> getAudio() { return audio; }
    public List<ImagePoiModel> getImage() { return image; }
    public List<CardModel> getModel() { return model; }
    public List<CardModel> getFilter() { return filter; }
    public List<CardModel> getThreesixty() { return threesixty; }
    public List<CardModel> getGame() { return game; }
}
