/*
 * Tests the city, place and POI screens against the local test backend. Some cases point the API
 * at another address through the welrarel.api.url system property and restore it in finally, so
 * later tests reach the backend again. Waits go through waitFor, which advances the main looper's
 * clock, or through answered, which waits for the HTTP client's running calls. The other helpers
 * read texts, rows, item counts and grid span sizes.
 */
package com.welrarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smarteist.autoimageslider.SliderView;
import com.welrarel.android.activities.CityScreen;
import com.welrarel.android.activities.POIAct;
import com.welrarel.android.activities.PlaceAct;
import com.welrarel.android.activities.TravelActivityFinal;
import com.welrarel.android.utils.APIClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Backend started before each test; url() is the API base, and hits() counts the requests seen
     * for an id.
     */
    BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * Polls up to 200 rounds, advancing the main looper by 50 ms each round so that delayed posts
     * also run, then asserts the condition.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown; otherwise it reads the AppCompat alert title
        // view, so it expects an alert-style dialog.
        return d == null ? null : ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        // Only works for positions already bound; callers first wait for
        // findViewHolderForAdapterPosition to return a holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    static int span(RecyclerView list, int position) {
        // Reads the grid's span lookup; the tests take 1 as a half-row item and 2 as an item
        // filling its row.
        return ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(position);
    }

    @Test
    public void cityShowsContentAndViewMoreShowsAll() throws Exception {
        CityScreen city = start(CityScreen.class, new Intent().putExtra("id", "scr-city")).get();
        RecyclerView categories = city.findViewById(R.id.city_categories);
        // Waits for the second category row, which exists only once the city answer is bound.
        waitFor(() -> categories.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Screens City", text(city, R.id.title));
        assertEquals(3, ((SliderView) city.findViewById(R.id.imageSlider)).getSliderAdapter().getCount());
        TextView quick = city.findViewById(R.id.quickread);
        View more = city.findViewById(R.id.quick_read_btn_img_more);
        // Quick read starts at 2 lines; its more button raises the limit to 200 and hides itself.
        assertEquals(2, quick.getMaxLines());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(200, quick.getMaxLines());
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("Pro tips", text(city, R.id.protipLabel));
        assertEquals(2, count(city, R.id.protips));

        View sights = row(categories, 0), food = row(categories, 1);
        RecyclerView items = sights.findViewById(R.id.inner_recycler_view);
        TextView viewMore = sights.findViewById(R.id.morecat);
        assertEquals("view more Sights", viewMore.getText().toString());
        // Sights shows 5 of its 7 items, with the fifth spanning 2. View more shows all 7 and
        // hides the link, while Food, with only 2 items, shows no link.
        assertEquals(5, items.getAdapter().getItemCount());
        assertEquals(2, span(items, 4));
        viewMore.performClick();
        assertEquals(7, items.getAdapter().getItemCount());
        assertEquals(View.GONE, viewMore.getVisibility());
        assertEquals(2, ((RecyclerView) food.findViewById(R.id.inner_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, food.findViewById(R.id.morecat).getVisibility());
    }

    @Test
    public void unknownCityShowsOops() throws Exception {
        start(CityScreen.class, new Intent().putExtra("id", "scr-none"));
        // An unknown city id shows an "Oops" dialog.
        waitFor(() -> "Oops".equals(dialogTitle()));
    }

    /** Waits until every call made so far is answered, then runs their callbacks. */
    static void answered() throws InterruptedException {
        // Assumes the API client's call factory is an OkHttpClient; its dispatcher counts the
        // calls still running.
        Dispatcher calls = ((OkHttpClient) APIClient.getClient().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        // Idling afterwards runs the callbacks that the finished calls posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cityLeftBeforeItsAnswerShowsNothing() throws Exception {
        // Port 0 binds any free loopback port, and accept waits at most 10 s for the screen's
        // request.
        ServerSocket backend = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        backend.setSoTimeout(10000);
        System.setProperty("welrarel.api.url", "http://127.0.0.1:" + backend.getLocalPort() + "/");
        try {
            ActivityController<CityScreen> city = start(CityScreen.class, new Intent().putExtra("id", "scr-city"));
            Socket asked = backend.accept();
            // The screen is destroyed while its request is still unanswered.
            city.pause().stop().destroy();
            // the answer comes after the screen is left, and shows nothing
            try {
                // Content-Length 17 is the length of the JSON body. A write failure is ignored
                // because the client may already have closed the connection.
                asked.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 17\r\n\r\n{\"success\":false}".getBytes());
            } catch (IOException dropped) {
            }
            asked.close();
            backend.close();
            // answered runs any late callback before the check that no dialog appeared.
            answered();
        } finally {
            System.setProperty("welrarel.api.url", server.url());
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void placeAnsweredWithAnErrorStatusStaysUp() throws Exception {
        // Requests go under files/, where the backend answers the place call with an error status;
        // the screen must stay up and bind no POI adapter.
        System.setProperty("welrarel.api.url", server.url() + "files/");
        try {
            PlaceAct place = start(PlaceAct.class, new Intent().putExtra("id", "scr-place")).get();
            answered();
            assertNull(((RecyclerView) place.findViewById(R.id.individual_poi)).getAdapter());
        } finally {
            System.setProperty("welrarel.api.url", server.url());
        }
    }

    @Test
    public void placeShowsCardsMapAndPois() throws Exception {
        PlaceAct place = start(PlaceAct.class, new Intent().putExtra("id", "scr-place")).get();
        RecyclerView pois = place.findViewById(R.id.individual_poi), cards = place.findViewById(R.id.cards);
        // Waits for the cards adapter, its first row and the second POI row to be bound.
        waitFor(() -> cards.getAdapter() != null && pois.findViewHolderForAdapterPosition(1) != null
                && cards.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Screens Place", text(place, R.id.title));
        assertEquals("Screens City", text(place, R.id.headtitle));
        assertEquals("On the map", text(place, R.id.mapText));
        assertEquals(View.VISIBLE, place.findViewById(R.id.mapLayout).getVisibility());
        assertEquals(10, pois.getAdapter().getItemCount());

        // 5 cards in sequence order, 4 shown in half rows until more; then the odd last one fills a row
        assertEquals("Video", ((TextView) row(cards, 0).findViewById(R.id.card_title)).getText().toString());
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals(1, span(cards, 3));
        place.findViewById(R.id.moreCards).performClick();
        assertEquals(5, cards.getAdapter().getItemCount());
        assertEquals(2, span(cards, 4));
        assertEquals(View.GONE, place.findViewById(R.id.moreCards).getVisibility());

        // first POI row shows 4 of its 6 cards with more; a lone card fills its row
        assertEquals(View.VISIBLE, row(pois, 0).findViewById(R.id.moreCards).getVisibility());
        assertEquals(2, span(row(pois, 1).findViewById(R.id.inner_recycler_view), 0));

        // The recording map stands in for a real GoogleMap; 3 addMarker calls are expected for
        // this place's map items.
        RecordingMap engine = new RecordingMap();
        place.onMapReady(engine.map());
        waitFor(() -> Collections.frequency(engine.calls, "addMarker") == 3);

        // Clicking a POI name opens POIAct with that POI's id.
        row(pois, 0).findViewById(R.id.poi_name).performClick();
        Intent next = shadowOf(place).getNextStartedActivity();
        assertEquals(POIAct.class.getName(), next.getComponent().getClassName());
        assertEquals("scr-poi-1", next.getStringExtra("id"));
    }

    @Test
    public void placeWithoutMapItemsHidesMap() throws Exception {
        PlaceAct place = start(PlaceAct.class, new Intent().putExtra("id", "scr-place-nomap")).get();
        waitFor(() -> "No Map Place".equals(text(place, R.id.title)));
        assertEquals(View.GONE, place.findViewById(R.id.mapLayout).getVisibility());
    }

    @Test
    public void placePagesOnScrollUntilAllHeld() throws Exception {
        PlaceAct place = start(PlaceAct.class, new Intent().putExtra("id", "scr-place")).get();
        NestedScrollView scroll = place.findViewById(R.id.nestedScroll);
        RecyclerView pois = place.findViewById(R.id.individual_poi);
        // Waits for row 9, the last of the first page of 10.
        waitFor(() -> pois.findViewHolderForAdapterPosition(9) != null);
        List<String> inserted = new ArrayList<>();
        pois.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        // skip is private; reflection reads the offset of the page the screen last asked for.
        Field skip = PlaceAct.class.getDeclaredField("skip");
        skip.setAccessible(true);
        int[] skips = {10, 20, 20};
        // Round 0 asks from 10 and gets 10 items, and round 1 asks from 20 and gets 5, so 25 are
        // held. In round 2 skip stays 20 and nothing is inserted, which the two-entry inserted
        // list confirms.
        for (int round = 0; round < 3; round++) {
            // down, up and down again before the page arrives: one page asked for
            int bottom = scroll.getChildAt(0).getMeasuredHeight();
            for (int y : new int[]{bottom, 0, bottom}) scroll.scrollTo(0, y);
            assertEquals(skips[round], skip.getInt(place));
            // Rows expected after each round: 20, then 25, then 25, capped at the 25 items the
            // place has.
            int held = Math.min(25, skips[round] + 10);
            waitFor(() -> pois.findViewHolderForAdapterPosition(held - 1) != null);
        }
        assertEquals(25, pois.getAdapter().getItemCount());
        assertEquals(Arrays.asList("10+10", "20+5"), inserted);

        // a row hidden for having no cards, then bound to one with cards, shows again
        RecyclerView.ViewHolder holder = pois.getAdapter().createViewHolder(pois, 0);
        // Position 23 is a row without cards and gets height 0; rebinding the same holder to
        // position 1 must restore a non-zero height.
        pois.getAdapter().bindViewHolder(holder, 23);
        assertEquals(0, holder.itemView.findViewById(R.id.linear).getLayoutParams().height);
        pois.getAdapter().bindViewHolder(holder, 1);
        assertNotEquals(0, holder.itemView.findViewById(R.id.linear).getLayoutParams().height);
    }

    @Test
    public void poiByIdShowsPoiDirectionsAndReportsOnLeaving() throws Exception {
        ActivityController<POIAct> controller = start(POIAct.class, new Intent().putExtra("id", "scr-poi-1"));
        POIAct poi = controller.get();
        RecyclerView cards = poi.findViewById(R.id.cards);
        waitFor(() -> "Screens Poi 1".equals(text(poi, R.id.title)));
        assertEquals("Screens City -> Screens Place", text(poi, R.id.headtitle));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals(View.GONE, poi.findViewById(R.id.moreCards).getVisibility());
        // Of the 4 cards, the first two share a row and the last two each fill one; with only 4
        // cards there is no more button.
        int[] spans = {span(cards, 0), span(cards, 1), span(cards, 2), span(cards, 3)};
        assertEquals("[1, 1, 2, 2]", Arrays.toString(spans));

        View dir = poi.findViewById(R.id.dir);
        assertEquals(View.VISIBLE, dir.getVisibility());
        dir.performClick();
        Intent maps = shadowOf(poi).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        Uri uri = maps.getData();
        assertEquals("www.google.com", uri.getHost());
        assertEquals("10.5,20.25", uri.getQueryParameter("destination"));

        // Leaving the screen must send exactly one analytics request; the hit count taken before
        // destroy is the baseline.
        int before = server.hits("scr-analytic-1");
        controller.pause().stop().destroy();
        waitFor(() -> server.hits("scr-analytic-1") == before + 1);
    }

    @Test
    public void poiByLocation() throws Exception {
        // The location-based lookup reads these launcher statics, which are set to 0 again
        // afterwards.
        TravelActivityFinal.dLat = 10.5;
        TravelActivityFinal.dLng = 20.25;
        POIAct poi = start(POIAct.class, new Intent().putExtra("locationBased", true)).get();
        waitFor(() -> "Screens Poi 1".equals(text(poi, R.id.title)));
        TravelActivityFinal.dLat = TravelActivityFinal.dLng = 0;
    }

    @Test
    public void poiFromScanJsonOpensPrimaryGallery() throws Exception {
        // Reads the POI JSON directly from the backend; the \A delimiter makes next() return the
        // whole stream.
        String json = new Scanner(new URL(server.url() + "poi/scr-poi-1").openStream()).useDelimiter("\\A").next();
        POIAct poi = start(POIAct.class, new Intent().putExtra("jsonData", json)).get();
        // With JSON given in the intent, the title is already set when setup returns, with no
        // wait.
        assertEquals("Screens Poi 1", text(poi, R.id.title));
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertTrue(gallery.isShowing());
        ArrayList<View> found = new ArrayList<>();
        // The gallery dialog must hold exactly one view with the text "Poi gallery".
        gallery.getWindow().getDecorView().findViewsWithText(found, "Poi gallery", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void poiNotFoundOrFailedCallShowsInformation() throws Exception {
        // An unknown id gives an "Information" dialog. A later start with the API at loopback port
        // 1, where nothing is expected to listen, must fail and raise a second, different dialog.
        start(POIAct.class, new Intent().putExtra("id", "scr-none"));
        waitFor(() -> "Information".equals(dialogTitle()));
        Dialog notFound = ShadowDialog.getLatestDialog();
        System.setProperty("welrarel.api.url", "http://127.0.0.1:1/");
        try {
            start(POIAct.class, new Intent().putExtra("id", "scr-poi-1"));
            waitFor(() -> ShadowDialog.getLatestDialog() != notFound && "Information".equals(dialogTitle()));
        } finally {
            System.setProperty("welrarel.api.url", server.url());
        }
        assertNotSame(notFound, ShadowDialog.getLatestDialog());
    }
}
