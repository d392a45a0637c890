package com.welrarel.android.model.PlacePoi;

/** One content card; title, image, mini, bgColor and textColor are what its button shows. */
public class CardModel {
    int sequence;
    String title, image, mini, bgColor, textColor, file, android, objFile;

    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getMini() { return mini; }
    public String getBgColor() { return bgColor; }
    public String getTextColor() { return textColor; }
    public String getFile() { return file; }
    public String getAndroid() { return android; }
    public String getObjFile() { return objFile; }
}
