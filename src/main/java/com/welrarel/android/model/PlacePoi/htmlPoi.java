/*
 * A card with a page link and a flag for opening it in the browser.
 */
package com.welrarel.android.model.PlacePoi;

/** Web page card. */
public class htmlPoi extends CardModel {
    String link;
    boolean openInBrowser;

    public String getLink() { return link; }
    public boolean isOpenInBrowser() { return openInBrowser; }
}
