/*
 * Opens the Panorama activity with the card's file as the "url" extra, and draws nothing on the
 * card itself.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.RenderType;

import android.content.Intent;

import com.welrarel.android.activities.Panorama;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackRenderer;
import com.welrarel.android.model.PlacePoi.CardModel;

public class ThreeSixty extends RenderType {
    String link;

    public ThreeSixty(VideoPlaybackRenderer vpr, CardModel model) {
        super(vpr, model);
        link = model.getFile();
        this.sequence = model.getSequence();
    }

    @Override
    public void play() {
        vpr.activity.get().openedSeparateActivity();
        Intent intent = new Intent(vpr.activity.get(), Panorama.class);
        intent.putExtra("url", link);
        vpr.activity.get().startActivity(intent);
    }

    @Override
    public Types getType() {
        // Reports FILTER, the same type as Filter, so code that branches on getType treats both
        // alike.
        return Types.FILTER;
    }

    /**
     * Left empty, so the base class's restart button and seekbar changes are skipped.
     */
    @Override
    public void startSticky() {
    }
}
