/*
 * Downloads an RSS document off the UI thread and reads it with a pull parser into five parallel
 * lists, one entry per item element. Tags before the first item, such as the channel's own title,
 * are ignored. Inside an item, title, description, pubDate and link fill the text fields, and the
 * url attribute of an enclosure or content tag fills the image. onPostExecute hands the lists to
 * the activity only when the whole read finished without an exception.
 */
package com.welrarel.android.news;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.welrarel.android.activities.NewsActivity;
import com.welrarel.android.activities.TravelActivityFinal;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** Reads the news feed (RSS) and hands the items to NewsActivity.onDataReady on the UI thread. */
public class RetrieveFeed extends AsyncTask<Void, Void, Boolean> {
    private final NewsActivity activity;
    private final ArrayList<String> titles = new ArrayList<>(), descs = new ArrayList<>(), dates = new ArrayList<>(),
            images = new ArrayList<>(), links = new ArrayList<>();

    public RetrieveFeed(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The feed address can be overridden with a system property; otherwise the built-in
        // address is used.
        String url = System.getProperty("welrarel.news.url", "https://cdn.travelar.example/news/rss.xml");
        try (InputStream in = new URL(url).openStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            int i = -1;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                if (name.equals("item")) {
                    // Each item first gets placeholders in all five lists, which keeps the lists
                    // the same length even when an item lacks some tags. Title, description and
                    // date start as empty text, while image and link start as null.
                    i++;
                    titles.add("");
                    descs.add("");
                    dates.add("");
                    images.add(null);
                    links.add(null);
                } else if (i < 0) {
                    continue;
                } else if (name.equals("title")) {
                    // nextText consumes the element's text and leaves the parser on its end tag,
                    // so the loop's next() continues after it.
                    titles.set(i, parser.nextText().trim());
                } else if (name.equals("description")) {
                    descs.set(i, parser.nextText().trim());
                } else if (name.equals("pubDate")) {
                    dates.set(i, parser.nextText().trim());
                } else if (name.equals("link")) {
                    links.set(i, parser.nextText().trim());
                } else if (name.equals("enclosure") || name.equals("content")) {
                    String image = parser.getAttributeValue(null, "url");
                    // Only a url attribute counts, and if an item has several such tags, the last
                    // one wins.
                    if (image != null) images.set(i, image);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TravelActivityFinal.tag, "news feed " + url, e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) activity.onDataReady(titles, descs, dates, images, links);
    }
}
