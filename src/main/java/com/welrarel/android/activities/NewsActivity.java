/*
 * Shows a news feed in a vertical list under the app's bottom navigation bar. onCreate wires
 * pull-to-refresh and the nav buttons, then starts a RetrieveFeed task that is handed this
 * activity. onDataReady builds the adapter on its first call and only swaps the adapter's data on
 * later calls. The adapter field therefore doubles as the first-load flag, so it stays null until
 * data has arrived.
 */
package com.welrarel.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrarel.android.MyApplication;
import com.welrarel.android.R;
import com.welrarel.android.news.NewsAdapter;
import com.welrarel.android.news.RetrieveFeed;

import java.util.ArrayList;

public class NewsActivity extends Activity {
    RecyclerView newsList;
    NewsAdapter adapter;
    SwipeRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_layout);

        refresh = findViewById(R.id.swiperefresh);
        // A pull-to-refresh simply starts another feed load. The spinner is stopped in
        // onDataReady, not here.
        refresh.setOnRefreshListener(this::loadNews);
        loadNavBar();

        newsList = findViewById(R.id.newsList);
        loadNews();
        ((MyApplication) getApplication()).analytics("News");


    }

    private void loadNews() {
        // Each load builds a new RetrieveFeed, passing this activity so it can reach back to it.
        RetrieveFeed feed = new RetrieveFeed(this);
        feed.execute();
    }

    void loadNavBar() {

        findViewById(R.id.home_button).setOnClickListener(v -> {
            // Finishing before navigating drops this screen from the back stack, so back does not
            // return to it.
            finish();
            Intent intent = new Intent(this, TravelActivityFinal.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing home activity and removes the screens
            // above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });
        // The video button does not finish this screen, so back returns here from playback.
        findViewById(R.id.fab_main).setOnClickListener(v -> startActivity(new Intent(this, VideoPlayback.class)));

        findViewById(R.id.search).setOnClickListener(v -> {
            finish();
            startActivity(new Intent(this, SearchActivity.class));
        });

        ((ImageView) findViewById(R.id.notification_image)).setImageResource(R.drawable.notification_selected);

        findViewById(R.id.gallery_bottom_bar).setOnClickListener(v -> {
            finish();
            startActivity(new Intent(this, ARTab.class));
        });
    }


    /**
     * Takes five lists of strings and hands them unchanged to the adapter, together with this
     * activity.
     */
    public void onDataReady(ArrayList<String> titles, ArrayList<String> descriptions,
                            ArrayList<String> dates, ArrayList<String> imgUrl,
                            ArrayList<String> newslink) {


        // On later loads, stop the refresh spinner and replace the data in place. On the first
        // load, hide the shimmer placeholder and set up the list and its layout manager once.
        if (adapter != null) {
            refresh.setRefreshing(false);
            adapter.setData(titles, descriptions, dates, imgUrl, newslink, this);
            adapter.notifyDataSetChanged();
        } else {
            findViewById(R.id.news_shimmer).setVisibility(View.GONE);
            adapter = new NewsAdapter();
            adapter.setData(titles, descriptions, dates, imgUrl, newslink, this);
            newsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            newsList.setAdapter(adapter);
        }

    }
}
