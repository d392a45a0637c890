/*
 * Drives the scanner screen. ImageTracker reports targets; for a new target id it fetches that
 * target's POI content, builds one RenderType per card and publishes one button per card through
 * MyViewModel, then plays the first card. currentCard and renderer.current name the card being
 * played, and the GL renderer draws it on the target. The card types call back into the init,
 * sticky, down and hide methods to place their views. The frame runnable keeps copying the current
 * sticky view into the renderer's texture until stickyView is cleared.
 */
package com.welrarel.android.activities;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrarel.android.R;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.ARWebView;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.Filter;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.RegularVideo;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.RenderType;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.Sticky3D;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.StickyAudio;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.StickyGallery;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.StickyGame;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.ThreeSixty;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.TransparentVideo;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackRenderer;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlayerHelper;
import com.welrarel.android.engine.Video.app.VideoPlayback.scroll.Clicked;
import com.welrarel.android.engine.Video.app.VideoPlayback.scroll.MyViewModel;
import com.welrarel.android.engine.Video.app.VideoPlayback.scroll.StickyButtonItem;
import com.welrarel.android.engine.Video.app.VideoPlayback.scroll.StickyCardAdapter;
import com.welrarel.android.model.Place.Content;
import com.welrarel.android.model.PlacePoi.CardModel;
import com.welrarel.android.model.PlacePoi.Gallery;
import com.welrarel.android.model.PlacePoi.Gallery_image;
import com.welrarel.android.model.PlacePoi.ModelPoi;
import com.welrarel.android.model.PlacePoi.audioPoi;
import com.welrarel.android.model.PlacePoi.htmlPoi;
import com.welrarel.android.tracker.ImageTracker;
import com.welrarel.android.utils.API;
import com.welrarel.android.utils.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The scanner: the cards of the recognised picture's POI, one button each. A card's view is "sticky" (drawn into the
 * renderer's native-view texture, kept off screen) while the picture is in view, and "extended" (on screen) when not.
 */
public class VideoPlayback extends AppCompatActivity implements Clicked, ImageTracker.Listener {
    /**
     * Both are static; width is refreshed on each configuration change and sets the card view
     * heights.
     */
    public static int width, icon_width;
    public View restart, webParent, audioLayout, galleryLayout, gameLayout;
    public WebView mWebView;
    public GLSurfaceView glView;
    public VideoPlaybackRenderer renderer;
    /**
     * play sets this together with renderer.current, and onPause clears both;
     * openedSeparateActivity clears only the renderer's copy, so the card stays current but
     * nothing is drawn.
     */
    public RenderType currentCard;
    public List<RenderType> cards = new ArrayList<>();
    public MediaPlayer audioPlayer;
    View play, stickyView;
    WebView gameView;
    SeekBar seekBar;
    RecyclerView recycler;
    StickyCardAdapter adapter;
    MyViewModel model;
    /**
     * The id whose cards were last requested; a repeat report of it while a card is current skips
     * the request.
     */
    String target;
    /**
     * Re-runs the seekbar check; adjustSeekbarVisibility reposts it every 500 ms while the bar is
     * shown.
     */
    final Runnable tick = this::adjustSeekbarVisibility;
    /** Draws the sticky view into the renderer's texture every 40 ms while there is one. */
    final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (stickyView == null) return;
            renderer.drawView(stickyView);
            glView.postDelayed(this, 40);
        }
    };

    /**
     * Turns one content card into its RenderType; showCards passes one of these per card kind to
     * add.
     */
    interface Make {
        RenderType of(CardModel m);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playback);
        width = getResources().getDisplayMetrics().widthPixels;
        icon_width = (int) getResources().getDimension(R.dimen.scroll_item_size);
        glView = findViewById(R.id.glView);
        // The GLES 2 context version has to be set before setRenderer creates the GL thread.
        glView.setEGLContextClientVersion(2);
        renderer = new VideoPlaybackRenderer(this);
        glView.setRenderer(renderer);
        restart = findViewById(R.id.restart);
        play = findViewById(R.id.play);
        seekBar = findViewById(R.id.seekBar);
        webParent = findViewById(R.id.webParent);
        mWebView = findViewById(R.id.webView);
        audioLayout = findViewById(R.id.audioLayout);
        galleryLayout = findViewById(R.id.galleryLayout);
        gameLayout = findViewById(R.id.gameLayout);
        gameView = findViewById(R.id.gameView);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A web card counts as ready only once its page has finished loading.
                if (currentCard instanceof ARWebView) currentCard.setReady(true);
            }
        });
        // Replays the current card through play, which stops it first and starts it again.
        restart.setOnClickListener(v -> play(currentCard));
        play.setOnClickListener(v -> {
            renderer.mVideoPlayerHelper.play();
            playButtonVisibility();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                // Only drags by the user seek; the progress that adjustSeekbarVisibility sets
                // every tick must not seek the video.
                if (fromUser) renderer.mVideoPlayerHelper.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {}

            @Override
            public void onStopTrackingTouch(SeekBar s) {}
        });
        model = new ViewModelProvider(this).get(MyViewModel.class);
        model.init(new ArrayList<>());
        // Each new button list gets a fresh adapter, and onClick uses whichever adapter is
        // current.
        model.getButtons().observe(this, l -> recycler.setAdapter(adapter = new StickyCardAdapter(this, l)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
        ImageTracker.setListener(this);
        // A target that was already in view while paused gets no found event, so the found logic
        // runs here; onPause cleared target, so the cards are fetched again.
        if (ImageTracker.getPose() != null) onTargetFound(ImageTracker.getTargetId());
    }

    @Override
    protected void onPause() {
        ImageTracker.setListener(null);
        // Leaving stops the card's sound and video; back with the picture in view, its cards start as if just found.
        if (currentCard != null) currentCard.stop();
        currentCard = renderer.current = null;
        // Clearing the id makes the next report of the same picture fetch and start its cards
        // again.
        target = null;
        glView.onPause();
        super.onPause();
    }

    @Override
    public void onTargetFound(String targetId) {
        // The same picture seen again with a card playing only moves that card back to sticky
        // placement, on the UI thread.
        if (targetId.equals(target) && currentCard != null) {
            runOnUiThread(() -> currentCard.startSticky());
            return;
        }
        target = targetId;
        // Sends the position, device id and language stored by TravelActivityFinal, with auth as a
        // bearer token.
        APIClient.getClient().create(API.class).poiList(targetId, TravelActivityFinal.dLat, TravelActivityFinal.dLng,
                TravelActivityFinal.device_id, TravelActivityFinal.language, "Bearer " + TravelActivityFinal.auth)
                .enqueue(new Callback<ModelPoi>() {
                    @Override
                    public void onResponse(Call<ModelPoi> call, Response<ModelPoi> response) {
                        // A reply with no body or no resultPoi shows nothing; only failed calls
                        // show the toast.
                        if (response.body() != null && response.body().getResultPoi() != null)
                            showCards(response.body().getResultPoi().getContent());
                    }

                    @Override
                    public void onFailure(Call<ModelPoi> call, Throwable t) {
                        TravelActivityFinal.makeToast("Couldn't load the cards", VideoPlayback.this);
                    }
                });
    }

    @Override
    public void onTargetLost() {
        runOnUiThread(() -> {
            if (currentCard != null) currentCard.startExtended();
        });
    }

    /** One card per content card, ordered by sequence, one button each; plays the first. */
    void showCards(Content c) {
        cards = new ArrayList<>();
        add(c.getWeb(), m -> new ARWebView(renderer, m));
        add(c.getFilter(), m -> new Filter(renderer, m));
        add(c.getThreesixty(), m -> new ThreeSixty(renderer, m));
        add(c.getModel(), m -> new Sticky3D(renderer, m));
        add(c.getAudio(), m -> new StickyAudio(renderer, m));
        add(c.getGallery(), m -> new StickyGallery(renderer, m));
        add(c.getImage(), m -> new StickyGallery(renderer, m));
        add(c.getGame(), m -> new StickyGame(renderer, m));
        add(c.getVideo(), m -> new RegularVideo(renderer, m));
        add(c.getTransparent(), m -> new TransparentVideo(renderer, m));
        // Sorts by sequence, so 3,1,2 becomes 1,2,3. Collections.sort is stable, so cards with the
        // same sequence keep the order of the add calls above.
        Collections.sort(cards, (a, b) -> a.getSequence() - b.getSequence());
        List<StickyButtonItem> items = new ArrayList<>();
        for (RenderType r : cards)
            items.add(new StickyButtonItem(r.card.getImage(), r.card.getMini(), r.card.getTitle(), r.card.getBgColor(), r.card.getTextColor()));
        model.getButtons().setValue(items);
        // With no cards nothing is played.
        if (!cards.isEmpty()) play(cards.get(0));
    }

    void add(List<? extends CardModel> list, Make make) {
        if (list != null) for (CardModel m : list) cards.add(make.of(m));
    }

    /** Stops the current card and plays this one, extended while the picture is out of view. */
    void play(RenderType card) {
        // The old card is stopped first, so only one card's media runs at a time.
        if (currentCard != null) currentCard.stop();
        currentCard = card;
        // The GL thread reads this copy on each frame.
        renderer.current = card;
        card.play();
        playButtonVisibility();
        // With no pose the picture is out of view, so the card starts extended at once.
        if (ImageTracker.getPose() == null) card.startExtended();
    }

    @Override
    public void onClick(int position) {
        adapter.changed(position);
        adapter.notifyDataSetChanged();
        // Adapter positions run one ahead of card indexes: position 1 plays cards[0].
        play(cards.get(position - 1));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width is refreshed before handleOrientation so that the card can resize to the new
        // width.
        width = getResources().getDisplayMetrics().widthPixels;
        if (currentCard != null) currentCard.handleOrientation();
    }

    public void playButtonVisibility() {
        // Shows play only for a plain video that is paused and whose state is past NOT_READY.
        boolean show = currentCard instanceof RegularVideo && !renderer.mVideoPlayerHelper.isPlaying()
                && renderer.currentStatus != VideoPlayerHelper.MEDIA_STATE.NOT_READY;
        play.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void adjustSeekbarVisibility() {
        // The seekbar is shown only for a plain video while the picture is out of view, that is,
        // while it plays extended.
        boolean show = currentCard instanceof RegularVideo && ImageTracker.getPose() == null;
        seekBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // Removing before reposting keeps at most one tick pending.
        seekBar.removeCallbacks(tick);
        if (!show) return;
        seekBar.setMax(renderer.mVideoPlayerHelper.getLength());
        seekBar.setProgress(renderer.mVideoPlayerHelper.getCurrentPosition());
        seekBar.postDelayed(tick, 500);
    }

    /** Height of a card view for the current width and the target's ratio. */
    public void adjustViewHeight(View v) {
        // For example, width 1080 and ratio 0.5 give a height of 540.
        v.getLayoutParams().height = (int) (width * renderer.targetRatio);
        v.requestLayout();
    }

    /** The card continues in another screen: nothing to draw on the target meanwhile. */
    public void openedSeparateActivity() {
        renderer.current = null;
    }

    public void loadVideo() {
        // The card's file is the video source, and play starts it at once.
        renderer.mVideoPlayerHelper.load(currentCard.card.getFile());
        renderer.mVideoPlayerHelper.play();
    }

    /** Shows v sized for the ratio, in sticky placement. */
    void place(View v, float ratio) {
        v.getLayoutParams().height = (int) (width * ratio);
        v.setVisibility(View.VISIBLE);
        v.requestLayout();
        sticky(v);
    }

    void sticky(View v) {
        // Moving the view down by the screen height takes it off screen, but it stays laid out, so
        // drawView can still copy it into the texture.
        v.setTranslationY(getResources().getDisplayMetrics().heightPixels);
        stickyView = v;
        // Removing before posting keeps one frame loop running even when the sticky view changes.
        glView.removeCallbacks(frame);
        glView.post(frame);
    }

    void down(View v) {
        v.setTranslationY(0);
        // With stickyView null, the frame loop ends at its next run.
        stickyView = null;
    }

    void hide(View v) {
        v.setVisibility(View.GONE);
        stickyView = null;
    }

    public void initWebView(float ratio) {
        // The current card must be an htmlPoi, because its link is what loads.
        mWebView.loadUrl(((htmlPoi) currentCard.card).getLink());
        place(webParent, ratio);
    }

    public void webViewSticky() {
        sticky(webParent);
    }

    public void stopWebView() {
        mWebView.stopLoading();
        hide(webParent);
    }

    public void initAudioView(float ratio, audioPoi item) {
        ((TextView) audioLayout).setText(item.getTitle());
        place(audioLayout, ratio);
        // A new player is made on each init; prepareAsync keeps preparation off the UI thread, and
        // the prepared listener starts playback.
        audioPlayer = new MediaPlayer();
        try {
            audioPlayer.setDataSource(item.getFile());
            audioPlayer.setOnPreparedListener(MediaPlayer::start);
            audioPlayer.prepareAsync();
        } catch (IOException e) {
            // If setDataSource fails, the toast is shown and the player is left unprepared.
            TravelActivityFinal.makeToast("Couldn't play the audio", this);
        }
    }

    public void transferAudioDown() {
        down(audioLayout);
    }

    public void pushAudioViewUp() {
        sticky(audioLayout);
    }

    public void hideAudio() {
        // The player is released, so playing again needs another initAudioView to create a new
        // one.
        audioPlayer.release();
        hide(audioLayout);
    }

    public void initGalleryView(float ratio, Gallery item) {
        LinearLayout l = (LinearLayout) galleryLayout;
        // Old images are removed, so a second init does not append to the first gallery.
        l.removeAllViews();
        for (Gallery_image i : item.getImages()) {
            ImageView v = new ImageView(this);
            // Width 0 with weight 1 gives each image an equal share: three images across 1080 px
            // get about 360 px each.
            l.addView(v, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            Glide.with(this).load(i.getImage()).fitCenter().into(v);
        }
        place(galleryLayout, ratio);
    }

    public void transferGalleryDown() {
        down(galleryLayout);
    }

    public void transferGalleryUp() {
        sticky(galleryLayout);
    }

    public void hideGallery() {
        hide(galleryLayout);
    }

    public void initGameView(float ratio) {
        // The game view loads the card's file as a URL.
        gameView.loadUrl(currentCard.card.getFile());
        place(gameLayout, ratio);
    }

    public void pullGameOnScreen() {
        down(gameLayout);
    }

    public void pushGameViewOutOfScreen() {
        sticky(gameLayout);
    }

    public void hideGame() {
        hide(gameLayout);
    }
}
