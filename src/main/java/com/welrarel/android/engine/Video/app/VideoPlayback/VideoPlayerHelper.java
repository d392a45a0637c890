/*
 * Drives one MediaPlayer at a time, rendering into a Surface built from the renderer's
 * SurfaceTexture, and copies every state change into the renderer's currentStatus. load releases
 * any earlier player and prepares the new one asynchronously. A play request made during
 * preparation is remembered and carried out by the prepared listener. The completion and error
 * listeners move the state to REACHED_END or ERROR. setVideoSurface and load may run in either
 * order, because whichever runs second attaches the surface to the player.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

/**
 * Plays a video url with a MediaPlayer into the renderer's video texture; the renderer's
 * currentStatus follows the player's state.
 */
public class VideoPlayerHelper {

    public enum MEDIA_STATE {REACHED_END, PAUSED, STOPPED, PLAYING, READY, NOT_READY, ERROR}

    private final VideoPlaybackRenderer vpr;
    private MediaPlayer player;
    private Surface surface;
    private MEDIA_STATE state;
    private boolean playWhenReady;

    public VideoPlayerHelper(VideoPlaybackRenderer vpr) {
        this.vpr = vpr;
        setState(MEDIA_STATE.NOT_READY);
    }

    /**
     * The only place state is assigned, so the helper's state and the renderer's copy change
     * together.
     */
    private void setState(MEDIA_STATE s) {
        state = s;
        vpr.currentStatus = s;
    }

    /** Called on the GL thread once the renderer's video texture exists. */
    public void setVideoSurface(SurfaceTexture texture) {
        surface = new Surface(texture);
        if (player != null)
            player.setSurface(surface);
    }

    /** Starts preparing the url; READY (or PLAYING, when play was asked meanwhile) once prepared. */
    public boolean load(String url) {
        // Releasing the old player first means a second load stops the previous video. If
        // setDataSource fails, the new player stays set but is in ERROR, so prepared() rejects
        // every later call on it.
        unload();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
            setState(MEDIA_STATE.ERROR);
            return false;
        }
        if (surface != null)
            player.setSurface(surface);
        player.setOnPreparedListener(mp -> {
            // Tells the renderer whether the video is taller than it is wide; for example,
            // 720x1280 gives true.
            vpr.portraitVideo = mp.getVideoHeight() > mp.getVideoWidth();
            setState(MEDIA_STATE.READY);
            if (playWhenReady)
                play();
        });
        player.setOnCompletionListener(mp -> setState(MEDIA_STATE.REACHED_END));
        player.setOnErrorListener((mp, what, extra) -> {
            setState(MEDIA_STATE.ERROR);
            return true;
        });
        player.prepareAsync();
        return true;
    }

    /**
     * False with no player, while preparation is still pending, or after an error has been
     * reported. It is true in every other state, including REACHED_END.
     */
    private boolean prepared() {
        return player != null && state != MEDIA_STATE.NOT_READY && state != MEDIA_STATE.ERROR;
    }

    public void play() {
        // While the player is preparing, only the wish to play is stored, and the prepared
        // listener calls play again. With no player or after an error, nothing happens.
        if (player != null && state == MEDIA_STATE.NOT_READY) {
            playWhenReady = true;
        } else if (prepared()) {
            playWhenReady = false;
            player.start();
            setState(MEDIA_STATE.PLAYING);
        }
    }

    public void pause() {
        // Clearing the flag also cancels a play requested during preparation.
        playWhenReady = false;
        if (state == MEDIA_STATE.PLAYING) {
            player.pause();
            setState(MEDIA_STATE.PAUSED);
        }
    }

    public void unload() {
        playWhenReady = false;
        if (player != null) {
            player.release();
            player = null;
        }
        setState(MEDIA_STATE.NOT_READY);
    }

    public void seekTo(int ms) {
        if (prepared())
            player.seekTo(ms);
    }

    public int getCurrentPosition() {
        return prepared() ? player.getCurrentPosition() : 0;
    }

    public int getLength() {
        return prepared() ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return state == MEDIA_STATE.PLAYING;
    }
}
