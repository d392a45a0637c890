/*
 * Shows a game view from the activity, which the renderer draws from its native view texture with
 * an external OES shader. Sticky mode locks the screen to portrait and moves the game view off
 * screen. Extended mode locks it to landscape and brings the game view on screen. stop unloads the
 * video helper and hides the game.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.RenderType;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackRenderer;
import com.welrarel.android.model.PlacePoi.CardModel;

public class StickyGame extends RenderType {
    public StickyGame(VideoPlaybackRenderer vpr,CardModel card) {
        super(vpr,card);
        this.sequence = card.getSequence();
    }

    @Override
    public void handleOrientation() {
        super.handleOrientation();
        activity.get().adjustViewHeight(activity.get().gameLayout);
    }

    @Override
    public void startSticky() {
        // Replaces the base startSticky: on the UI thread it forces portrait, leaves the play
        // button unrefreshed and moves the game view off screen.
        activity.get().runOnUiThread(() -> {
            activity.get().restart.setVisibility(View.GONE);
            activity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.get().adjustSeekbarVisibility();
           activity.get().pushGameViewOutOfScreen();
        });
    }

    @Override
    public void startExtended() {
        // Unlike the base, these calls are not posted to the UI thread, and the restart button is
        // not shown.
        activity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.get().pullGameOnScreen();

    }


    @Override
    public void restorePosition() {
        super.restorePosition();
        activity.get().pushGameViewOutOfScreen();
    }

    @Override
    public void stop() {
        super.stop();
        activity.get().hideGame();
    }

    @Override
    public void play() {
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
        // initGameView receives only the target ratio; the card itself is not passed.
        activity.get().initGameView(vpr.targetRatio);

    }

    @Override
    int getTexture() {
        return vpr.nativeViewTexture;
    }

    @Override
    public Types getType() {
        return Types.SEG_GAME;
    }
}
