/*
 * Plays a card's video through the inherited video behaviour, using a transparency shader built
 * from the card's colour string. The extended and sticky hooks pause and resume the player instead
 * of changing the activity's buttons or orientation.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.RenderType;

import android.text.TextUtils;
import android.util.Log;

import com.welrarel.android.activities.TravelActivityFinal;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackRenderer;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackShaders;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlayerHelper;
import com.welrarel.android.model.PlacePoi.CardModel;
import com.welrarel.android.model.PlacePoi.videoPoi;
import com.welrarel.android.utils.HexColor;

public class TransparentVideo extends RegularVideo
{
    /**
     * Colour for the transparency shader; a null or empty value selects the fixed values in play.
     */
    String rgb;
    public TransparentVideo(VideoPlaybackRenderer vpr, CardModel model) {
        super(vpr, model);
        Log.e("asdf","trans");
        // Requires a videoPoi card; any other model throws ClassCastException.
        rgb=((videoPoi)model).getRgb();

        this.sequence=model.getSequence();
    }

    @Override
    public void startExtended() {
        TravelActivityFinal.makeToast("Focus on the card for better experience", vpr.activity.get());
        // Pauses only from PLAYING; every other state is left as it is.
        if (vpr.currentStatus == VideoPlayerHelper.MEDIA_STATE.PLAYING)
            vpr.mVideoPlayerHelper.pause();
    }

    @Override
    public void startSticky() {
        // Resumes only from PAUSED or READY; any other state is left as it is.
        if (vpr.currentStatus == VideoPlayerHelper.MEDIA_STATE.PAUSED || vpr.currentStatus == VideoPlayerHelper.MEDIA_STATE.READY)
            vpr.mVideoPlayerHelper.play();
    }

    @Override
    public void play() {
        if (TextUtils.isEmpty(rgb)) {
            // Fixed values in the same red, green, blue and transparency positions that the else
            // branch fills from HexColor.
            vpr.fragmentShader = VideoPlaybackShaders.getTransparentShader(0, .9f, 0, .3f);
            vpr.activity.get().loadVideo();
        } else {


            HexColor c=new HexColor(rgb);
            // Both branches set the shader before loadVideo is called.
            vpr.fragmentShader = VideoPlaybackShaders.getTransparentShader(c.red(),c.green(),c.blue(),c.transparency());
            vpr.activity.get().loadVideo();
        }
    }

    @Override
    public Types getType() {
        return Types.TRANSPARENT;
    }
}
