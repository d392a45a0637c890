/*
 * Mutable holder for one scroll button: image URL, mini image URI, title, and background and text
 * colors, all kept as strings. StickyCardAdapter loads imgUrl and miniUri.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.scroll;

public class StickyButtonItem {
    String imgUrl;
    String title;
    String bgColor;

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    String textColor;
    String miniUri;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMiniUri() {
        return miniUri;
    }

    public void setMiniUri(String miniUri) {
        this.miniUri = miniUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
    /**
     * Arguments come in a different order from the fields: imgUrl, miniUri, title, bgColor, then
     * textColor, so swapped strings still compile.
     */
    public StickyButtonItem(String imgUrl,String miniUri, String title, String bgColor, String textColor) {
        this.imgUrl=imgUrl;
        this.title = title;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.miniUri = miniUri;
    }
}
