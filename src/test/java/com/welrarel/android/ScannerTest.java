/*
 * Drives the scanner screen, VideoPlayback, under Robolectric against the local test backend.
 * setUp clears the static ImageTracker state, builds the activity and reports target "scan1" as
 * found, so a card gets chosen. Each test then taps a card by title and checks the view, intent,
 * shader or media player it brings up. Because content is fetched from the backend, until() polls
 * with real sleeps instead of assuming the work is done after a looper idle.
 */
package com.welrarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.welrarel.android.activities.FaceActivity;
import com.welrarel.android.activities.Panorama;
import com.welrarel.android.activities.VideoPlayback;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.RenderType;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.Sticky3D;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackShaders;
import com.welrarel.android.engine.Video.app.VideoPlayback.scroll.MyViewModel;
import com.welrarel.android.engine.Video.app.VideoPlayback.scroll.StickyButtonItem;
import com.welrarel.android.model.PlacePoi.CardModel;
import com.welrarel.android.tracker.ImageTracker;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Base URL of the backend's files folder; the expected links and intent extras in the tests
     * are built from it.
     */
    String files;
    ActivityController<VideoPlayback> scanner;
    VideoPlayback a;

    @Before
    public void setUp() throws Exception {
        files = TestBackend.start().url() + "files/";
        // Registers a 1000 ms duration with no preparation delay for both media files. The shadow
        // player needs info registered for each data source it is asked to prepare and play.
        for (String f : new String[]{"scanner.mp3", "scanner.mp4"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + f), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // ImageTracker is static, so the listener and shown state from an earlier test are cleared
        // before the new activity is built.
        ImageTracker.setListener(null);
        ImageTracker.hide();
        scanner = Robolectric.buildActivity(VideoPlayback.class).setup();
        a = scanner.get();
        // Tracks the target with a zero pose array so the screen picks its first card; setUp waits
        // for currentCard before any test runs.
        ImageTracker.show("scan1", new float[16]);
        until(() -> a.currentCard != null);
    }

    /**
     * Checks up to 200 times, 50 ms apart (about ten seconds), running due main-looper tasks
     * between checks, then fails if the condition is still false.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    RenderType tap(String title) {
        for (int i = 0; i < a.cards.size(); i++)
            if (a.cards.get(i).card.getTitle().equals(title)) {
                // Card i is clicked at adapter position i + 1. The adapter count of 14 against 12
                // button titles shows the list holds items besides the cards.
                a.onClick(i + 1);
                return a.cards.get(i);
            }
        // An unknown title fails the test, with the title as the message.
        throw new AssertionError(title);
    }

    Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void buttonsInSequenceOrder() {
        List<String> titles = new ArrayList<>();
        for (StickyButtonItem b : new ViewModelProvider(a).get(MyViewModel.class).getButtons().getValue())
            titles.add(b.getTitle());
        assertEquals(Arrays.asList("Web", "Gallery", "3D", "360", "Filter", "Audio", "Image", "Game", "Browser",
                "Video", "Green screen", "Red screen"), titles);
        assertEquals(14, ((RecyclerView) a.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("Web", a.currentCard.card.getTitle());
    }

    @Test
    public void webCardLoadsLink() {
        RenderType card = tap("Web");
        assertEquals(files + "scanner.html", shadowOf(a.mWebView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.webParent.getVisibility());
        // The page-finished callback is fired by hand, since the shadow WebView loads nothing;
        // only after it does the card report ready.
        shadowOf(a.mWebView).getWebViewClient().onPageFinished(a.mWebView, files + "scanner.html");
        assertTrue(card.isReady());
    }

    @Test
    public void browserCardStartsBrowser() {
        tap("Browser");
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(files + "scanner.html", i.getDataString());
    }

    @Test
    public void filterStartsFaceActivity() {
        tap("Filter");
        Intent i = started();
        assertEquals(FaceActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(files + "sample.png", i.getStringExtra("url"));
    }

    @Test
    public void threeSixtyStartsPanorama() {
        tap("360");
        Intent i = started();
        assertEquals(Panorama.class.getName(), i.getComponent().getClassName());
        assertEquals(files + "sample.png", i.getStringExtra("url"));
    }

    @Test
    public void model3DLoadsZippedObj() throws Exception {
        Sticky3D card = (Sticky3D) tap("3D");
        until(card::isReady);
        assertTrue(new File(a.getFilesDir(), "models/scanner_model/model.obj").isFile());
        assertNotNull(card.tex);
        // iLength is private, so reflection reads it; 9 is the index length the zipped model must
        // produce.
        Field indices = Sticky3D.class.getDeclaredField("iLength");
        indices.setAccessible(true);
        assertEquals(9, indices.getInt(card));
    }

    Sticky3D model(String zip) {
        // Builds a card directly from a CardModel holding only objFile, bypassing the tap flow, so
        // any chosen zip can be loaded on its own.
        Sticky3D card = new Sticky3D(a.renderer, new Gson().fromJson("{\"objFile\": \"" + files + zip + "\"}", CardModel.class));
        card.play();
        return card;
    }

    @Test
    public void model3DWithoutTextureOrMesh() throws Exception {
        Sticky3D neither = model("ar_model.zip");
        // ar_model.zip yields the "Texture not found" toast and never becomes ready.
        // scanner_mesh.zip becomes ready, and rendering it with a zero matrix must not throw.
        until(() -> ShadowToast.showedToast("Texture not found"));
        assertFalse(neither.isReady());
        Sticky3D meshOnly = model("scanner_mesh.zip");
        until(meshOnly::isReady);
        meshOnly.render(new float[16]);
    }

    @Test
    public void audioShowsViewAndPlays() throws Exception {
        tap("Audio");
        until(() -> a.audioPlayer.isPlaying());
        assertEquals(View.VISIBLE, a.audioLayout.getVisibility());
        assertEquals("Audio", ((TextView) a.audioLayout).getText().toString());
    }

    @Test
    public void leavingStopsSoundAndVideo() throws Exception {
        tap("Audio");
        until(() -> a.audioPlayer.isPlaying());
        // The player is kept in a local so that this same instance can be checked after stopping;
        // END is the state a released MediaPlayer is in.
        MediaPlayer audio = a.audioPlayer;
        scanner.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
        scanner.start().resume();
        // Restarting has to bring a card back before the video card can be tapped.
        until(() -> a.currentCard != null);
        tap("Video");
        until(() -> a.renderer.mVideoPlayerHelper.isPlaying());
        scanner.pause().stop();
        assertFalse(a.renderer.mVideoPlayerHelper.isPlaying());
    }

    void showsImages(String title, int count) throws Exception {
        tap(title);
        LinearLayout g = (LinearLayout) a.galleryLayout;
        assertEquals(View.VISIBLE, g.getVisibility());
        assertEquals(count, g.getChildCount());
        // Images load asynchronously, so the wait is for the last child, at count - 1, to get a
        // drawable.
        until(() -> ((ImageView) g.getChildAt(count - 1)).getDrawable() != null);
    }

    @Test
    public void galleryShowsImages() throws Exception {
        showsImages("Gallery", 2);
    }

    @Test
    public void imageShowsImage() throws Exception {
        showsImages("Image", 1);
    }

    @Test
    public void gamePortraitStickyLandscapeExtended() {
        tap("Game");
        assertEquals(View.VISIBLE, a.gameLayout.getVisibility());
        // Losing the target switches to landscape with the game view at translation 0; finding it
        // again returns to portrait and moves the view off 0.
        ImageTracker.hide();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(0, a.gameLayout.getTranslationY(), 0);
        ImageTracker.show("scan1", new float[16]);
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertNotEquals(0, a.gameLayout.getTranslationY(), 0);
    }

    @Test
    public void videoPlaysFile() throws Exception {
        tap("Video");
        // The video card uses the plain video fragment shader, and the seek bar shows only after
        // the target is lost.
        assertEquals(VideoPlaybackShaders.VIDEO_SHADER, a.renderer.fragmentShader);
        until(() -> a.renderer.mVideoPlayerHelper.isPlaying());
        ImageTracker.hide();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.findViewById(R.id.seekBar).getVisibility());
    }

    @Test
    public void transparentKeysOnRgb() {
        tap("Green screen");
        // Each screen card sets a transparent shader built from its key colour: green (0, .9, 0)
        // or red (1, 0, 0), with .3 as the last argument in both.
        assertEquals(VideoPlaybackShaders.getTransparentShader(0, .9f, 0, .3f), a.renderer.fragmentShader);
        tap("Red screen");
        assertEquals(VideoPlaybackShaders.getTransparentShader(1, 0, 0, .3f), a.renderer.fragmentShader);
    }

    @Test
    public void targetLostExtends() {
        // With the target lost, the restart control shows and the web panel sits at translation 0.
        // In the next test the target comes back, which hides the control and moves the panel off
        // 0.
        ImageTracker.hide();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.restart.getVisibility());
        assertEquals(0, a.webParent.getTranslationY(), 0);
    }

    @Test
    public void targetBackSticks() {
        ImageTracker.hide();
        ImageTracker.show("scan1", new float[16]);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.restart.getVisibility());
        assertNotEquals(0, a.webParent.getTranslationY(), 0);
    }
}
