/*
 * Base for each kind of content a card can show. It holds the renderer, the card and the
 * renderer's weak activity reference, and draws a textured mesh with the renderer's GL program.
 * Subclasses set the fragment shader and start their content in play, and react to sticky and
 * extended modes through hook methods. They override the buffers, texture, index count, index type
 * and texture target so that render draws their own geometry. The defaults draw the renderer's
 * quad from the video texture as an external OES texture.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.RenderType;

import android.content.pm.ActivityInfo;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.View;

import com.welrarel.android.activities.TravelActivityFinal;
import com.welrarel.android.activities.VideoPlayback;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackRenderer;
import com.welrarel.android.model.PlacePoi.CardModel;

import java.lang.ref.WeakReference;
import java.nio.Buffer;

public abstract class RenderType
{

    VideoPlaybackRenderer vpr;
    public CardModel card;
    int sequence;
    float elevationZ=0;
    /**
     * Taken from the renderer, so every subclass reaches the same activity; get() returns null
     * once the activity has been collected.
     */
    WeakReference<VideoPlayback> activity;


    RenderType(VideoPlaybackRenderer vpr,CardModel card)
    {
        this.vpr=vpr;
        this.card=card;
        this.activity=vpr.activity;
    }


    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * On the UI thread, shows the restart button and refreshes the play button and seekbar; the
     * orientation is unlocked to follow the sensor only when the renderer's video is not portrait.
     */
    public void startExtended() {
        Log.e(TravelActivityFinal.tag,"extended");
        activity.get().runOnUiThread(() -> {
            activity.get().restart.setVisibility(View.VISIBLE);
            if (!vpr.portraitVideo)
            activity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            activity.get().playButtonVisibility();
            activity.get().adjustSeekbarVisibility();
        });
    }

    /**
     * On the UI thread, reverses startExtended's restart button change; the requested orientation
     * is left as it is.
     */
    public void startSticky() {
        activity.get().runOnUiThread(() -> {
            activity.get().restart.setVisibility(View.GONE);
            activity.get().adjustSeekbarVisibility();
            activity.get().playButtonVisibility();

        });
    }

    public void restorePosition(){}

    /**
     * Does nothing until isReady is true. The texture is bound on unit 0 and the sampler uniform
     * is set to 0 to match, and both attribute arrays are disabled again after the draw.
     */
    public void render(float [] modelViewMatrix) {

        if (!isReady())
            return;


        GLES20.glVertexAttribPointer(vpr.videoPlaybackVertexHandle, 3, GLES20.GL_FLOAT, false, 0, vertexCoords());
        GLES20.glVertexAttribPointer(vpr.videoPlaybackTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords());
        GLES20.glEnableVertexAttribArray(vpr.videoPlaybackVertexHandle);
        GLES20.glEnableVertexAttribArray(vpr.videoPlaybackTexCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);


        GLES20.glBindTexture(getRenderType(), getTexture());

        GLES20.glUniformMatrix4fv(vpr.videoPlaybackMVPMatrixHandle, 1, false, modelViewMatrix, 0);
        GLES20.glUniform1i(vpr.videoPlaybackTexSamplerOESHandle, 0);
        // The index count and type must match the index buffer: the default of 6 unsigned shorts
        // draws the quad as two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, numIndices(), getDataType(),indicesCoords());

        GLES20.glDisableVertexAttribArray(vpr.videoPlaybackVertexHandle);
        GLES20.glDisableVertexAttribArray(vpr.videoPlaybackTexCoordHandle);
    }

    Buffer indicesCoords() {
        return vpr.quadIndices;
    }

    Buffer texCoords() {
        // Built on each call from the renderer's plane texture coordinates through fillBuffer.
        return vpr.fillBuffer(vpr.planeTexCoords);
    }

    Buffer vertexCoords() {
        return vpr.quadVertices;
    }

    int getTexture() {
        return vpr.videoPlaybackTextureID[0];
    }

    /**
     * Unloads the renderer's video player helper; subclasses that call super inherit this.
     */
    public void stop() {
        vpr.mVideoPlayerHelper.unload();

    }

    public abstract void play();

    public abstract Types getType();

    public void setReady(boolean ready) {}

    /**
     * True by default, so render draws at once unless a subclass tracks readiness.
     */
    public boolean isReady() {return true;}

    public void handleOrientation() {}

    public float getElevationZ() {
        return elevationZ;
    }

    int getDataType() {
        return GLES20.GL_UNSIGNED_SHORT;
    }
    int getRenderType() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
    int numIndices(){
        return 6;
    }

    public enum Types{WEB,TRANSPARENT,VIDEO,FILTER,STICKY3D,AUDIO,STICKYGALLERY,SEG_GAME}
}
