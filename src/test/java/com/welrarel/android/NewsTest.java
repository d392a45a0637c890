/*
 * Robolectric tests for the news feed screen, the stored notifications list and the about web
 * page. News tests run against TestBackend's feed and analytics counters. The refresh test points
 * the welrarel.news.url system property at a local one-item feed and restores it afterwards.
 * Notification tests add entries through one screen and read them back through a newly built one,
 * so storage is shared between the two within a test.
 */
package com.welrarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrarel.android.activities.AboutActivity;
import com.welrarel.android.activities.NewsActivity;
import com.welrarel.android.activities.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each time so
     * posted callbacks run. The final assert fails the test on timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads from the laid-out child at that index, so it only matches the adapter position while
     * the list shows its first rows.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void newsListsFeedAndRefreshes() throws Exception {
        // The backend is started before the screen, so the first feed load reaches it.
        TestBackend.start();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView list = news.findViewById(R.id.newsList);
        // The adapter may be set only once the feed arrives, so the wait checks both that it
        // exists and that it has three items.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, news.findViewById(R.id.news_shimmer).getVisibility());
        assertEquals("Museum night", text(list, 1, R.id.news_title));
        assertEquals("Fri, 14 Feb 2020 18:30:00 +0530", text(list, 1, R.id.news_date));
        list.getChildAt(1).performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // A tapped row opens its item's link with ACTION_VIEW.
        assertTrue(open.getDataString().endsWith("files/news.xml#museum"));

        // This one-item RSS feed replaces the backend feed, so a completed refresh shows exactly
        // one row.
        File feed = File.createTempFile("feed", ".xml");
        Files.write(feed.toPath(), ("<rss><channel><item><title>Only one</title><description>d</description>"
                + "<pubDate>today</pubDate><link>http://x/1</link></item></channel></rss>").getBytes());
        String before = System.getProperty("welrarel.news.url");
        System.setProperty("welrarel.news.url", feed.toURI().toString());
        try {
            SwipeRefreshLayout refresh = news.findViewById(R.id.swiperefresh);
            // Refreshing is set first so the wait can check that the screen clears it after
            // reloading.
            refresh.setRefreshing(true);
            // No swipe gesture is simulated, so the screen's refresh listener is read from
            // SwipeRefreshLayout's private mListener field and invoked directly.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            await(() -> list.getAdapter().getItemCount() == 1 && !refresh.isRefreshing());
            assertEquals("Only one", text(list, 0, R.id.news_title));
        } finally {
            System.setProperty("welrarel.news.url", before);
        }
    }

    @Test
    public void newsReportsAnalytics() throws Exception {
        BackendServer server = TestBackend.start();
        // The count is taken before the screen starts, so hits from earlier tests cannot satisfy
        // the wait.
        int before = server.hits("News");
        Robolectric.buildActivity(NewsActivity.class).setup();
        await(() -> server.hits("News") > before);
    }

    static RecyclerView notifications(NotificationActivity a) {
        RecyclerView list = a.findViewById(R.id.recycle);
        // Idling lets posted list work finish before the caller reads rows.
        ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void notificationsListStoredNewestLast() {
        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The test relies on no stored notifications at its start, so the empty-state text shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.text).getVisibility());
        assertEquals(0, notifications(empty).getAdapter().getItemCount());
        empty.addNewNotification(empty, "first");
        empty.addNewNotification(empty, "second");

        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = notifications(a);
        // A newly built screen reads both stored entries. The newest one is last, at row 1, with a
        // timestamp like yyyy-MM-dd HH:mm:ss.
        assertEquals(View.GONE, a.findViewById(R.id.text).getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals("second", text(list, 1, R.id.notification_text));
        assertTrue(text(list, 1, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void notificationsKeepLast20() {
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        for (int i = 0; i < 25; i++) a.addNewNotification(a, "n" + i);
        RecyclerView list = notifications(Robolectric.buildActivity(NotificationActivity.class).setup().get());
        // Only 20 of 25 entries are kept, so the oldest kept is n5: n0 to n4 are dropped.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("n5", text(list, 0, R.id.notification_text));
    }

    @Test
    public void aboutLoadsUrlAndCloses() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/whats-new.html");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        WebView web = about.findViewById(R.id.new_view);
        assertEquals("http://127.0.0.1/whats-new.html", shadowOf(web).getLastLoadedUrl());

        // a page asking for the location gets it only once the user allows it
        List<String> answers = new ArrayList<>();
        // The callback records each answer. Nothing may be answered until the user chooses in the
        // dialog, and denying gives allow false for the origin.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://pages.example",
                (origin, allow, retain) -> answers.add(origin + " " + allow));
        assertTrue(answers.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[https://pages.example false]", answers.toString());

        // The close button finishes the screen.
        about.findViewById(R.id.button_close_whatNew).performClick();
        assertTrue(about.isFinishing());
    }
}
