package com.welrarel.android.engine.Video.app.VideoPlayback.RenderType;

import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackRenderer;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackShaders;
import com.welrarel.android.model.PlacePoi.CardModel;

/**
 * The plain video card: the card's file played by the video player into the video texture.
 */
public class RegularVideo extends RenderType {

    public RegularVideo(VideoPlaybackRenderer vpr, CardModel model) {
        super(vpr, model);
        this.sequence = model.getSequence();
    }

    @Override
    public void play() {
        vpr.fragmentShader = VideoPlaybackShaders.VIDEO_SHADER;
        vpr.activity.get().loadVideo();
    }

    @Override
    public Types getType() {
        return Types.VIDEO;
    }
}
