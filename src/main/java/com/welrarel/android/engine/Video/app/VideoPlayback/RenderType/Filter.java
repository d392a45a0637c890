/*
 * Opens FaceActivity for the card, passing the card's getAndroid value as the "url" extra, and
 * draws nothing on the card itself.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.RenderType;

import android.content.Intent;

import com.welrarel.android.activities.FaceActivity;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackRenderer;
import com.welrarel.android.model.PlacePoi.CardModel;

public class Filter extends RenderType {
    String link;

    public Filter(VideoPlaybackRenderer vpr, CardModel model) {
        super(vpr, model);
        this.link = model.getAndroid();
        this.sequence=model.getSequence();


    }

    @Override
    public void play() {
        // Marks the activity as having opened another screen before launching it.
        vpr.activity.get().openedSeparateActivity();
        Intent intent=new Intent(vpr.activity.get(),FaceActivity.class);
        intent.putExtra("url",link);
        vpr.activity.get().startActivity(intent);

    }

    @Override
    public Types getType() {
        return RenderType.Types.FILTER;
    }

    /**
     * Left empty, so the base class's restart button and seekbar changes are not applied.
     */
    @Override
    public void startSticky() {

    }
}
