/*
 * Shows a card's audio item in the activity's audio view, which the renderer draws from its native
 * view texture with an external OES shader. play sets the shader and starts the view. Sticky mode
 * pushes the view up and extended mode moves it down. stop unloads the video helper and then hides
 * the view.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.RenderType;

import android.util.Log;

import com.welrarel.android.activities.TravelActivityFinal;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackRenderer;
import com.welrarel.android.model.PlacePoi.CardModel;
import com.welrarel.android.model.PlacePoi.audioPoi;

public class StickyAudio extends RenderType {
    public audioPoi item;

    public StickyAudio(VideoPlaybackRenderer vpr, CardModel model) {
        super(vpr, model);

        // Requires an audioPoi card; any other model throws ClassCastException.
        this.item = (audioPoi) model;
        this.sequence=model.getSequence();

    }

    @Override
    public void handleOrientation() {
        super.handleOrientation();
        activity.get().adjustViewHeight(activity.get().audioLayout);
    }



    @Override
    public void startSticky(){
        super.startSticky();
        // restorePosition runs after the base UI update, putting the audio view back in its sticky
        // place.
        restorePosition();

    }
    @Override
    public void startExtended() {
        super.startExtended();
        activity.get().transferAudioDown();
    }


    @Override
    public void restorePosition() {
        super.restorePosition();
        activity.get().pushAudioViewUp();
    }

    @Override
    public void stop() {
        // The base stop unloads the video player helper before the audio view is hidden.
        super.stop();
        activity.get().hideAudio();
    }

    @Override
    public void play() {
        Log.e(TravelActivityFinal.tag, "audioview play called " + vpr.targetRatio);


        vpr.fragmentShader = " \n" +
                "#extension GL_OES_EGL_image_external : require \n" +
                "precision mediump float; \n" +
                "varying vec2 texCoord; \n" +
                "uniform samplerExternalOES texSamplerOES; \n" +
                " \n" +
                "void main() \n" +
                "{ \n" +
                "   gl_FragColor = texture2D(texSamplerOES, texCoord); \n" +
                "} \n";


        // The view receives the renderer's target ratio and the audio item.
        activity.get().initAudioView(vpr.targetRatio, item);


    }

    @Override
    int getTexture() {
        return vpr.nativeViewTexture;
    }

    @Override
    public Types getType() {
        return Types.AUDIO;
    }
}
