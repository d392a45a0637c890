/*
 * Keeps a short history of notification titles and their times in the private "notifications"
 * SharedPreferences file and shows it as a list. Titles and times are stored as two Gson-encoded
 * JSON arrays under the keys "key" and "times", and are paired by position, so entry i of each
 * list belongs together. onCreate loads both arrays into the in-memory lists that MyAdapter reads.
 * addNewNotification appends to each stored list and saves it, and saveArrayList empties both
 * in-memory lists after every write.
 */
package com.welrarel.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrarel.android.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NotificationActivity extends Activity {


    static String tag = "jordan";
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    /**
     * Titles, index-aligned with times below. The adapter reads both lists at the same position.
     */
    ArrayList<String> strings = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificationscreen);
        recyclerView = findViewById(R.id.recycle);
        adapter = new MyAdapter();

        // If a key was never saved, getArrayList returns null and addAll throws. The catch then
        // makes the text view visible in place of list content.
        try {
            strings.addAll(getArrayList("key"));
            times.addAll(getArrayList("times"));
        } catch (Exception e) {
            findViewById(R.id.text).setVisibility(View.VISIBLE);
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The lists are filled before the adapter is attached, so the first layout already shows
        // every stored entry.
        adapter.notifyDataSetChanged();
        Log.e(tag, "adapter size" + adapter.getItemCount());
        loadNavBar();


    }

    void loadNavBar() {

        findViewById(R.id.home_button).setOnClickListener(v -> {
            finish();
            Intent intent = new Intent(this, TravelActivityFinal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });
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
     * Formats the current moment as year-month-day hour:minute:second in the fixed GMT+05:30 zone,
     * whatever the device zone is. The log line only reports the device's default zone name.
     */
    public static String getDateTime() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        Log.e(tag, TimeZone.getDefault().getDisplayName());
        return simpleDateFormat.format(date);
    }


    /**
     * Handles times first, then titles. Each step appends the stored list to the in-memory one,
     * adds the new entry, trims and saves. Because saving clears both in-memory lists, the titles
     * step starts empty and relies on the stored copy.
     */
    public void addNewNotification(Context context, String title) {


        ArrayList<String> savedTimes = getArrayList("times");

        if (savedTimes != null)
            times.addAll(savedTimes);

        times.add(getDateTime());

        // At most one entry is dropped per call. For example, 20 saved plus the new one makes 21,
        // index 0 goes, and 20 remain.
        if (times.size() > 20)
            times.remove(0);

        saveArrayList(times, "times");


        ArrayList<String> savedTitles = getArrayList("key");


        if (savedTitles != null)
            strings.addAll(savedTitles);

        strings.add(title);

        if (strings.size() > 20)
            strings.remove(0);

        saveArrayList(strings, "key");

    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the next getArrayList already sees the new JSON.
     */
    public void saveArrayList(ArrayList<String> list, String key) {
        SharedPreferences prefs = getSharedPreferences("notifications", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);

        editor.apply();

        // Both lists are cleared, not only the one just saved.
        times.clear();
        strings.clear();
    }


    public ArrayList<String> getArrayList(String key) {
        SharedPreferences prefs = getSharedPreferences("notifications", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);

        if (json != null)
            Log.e(tag, "json from NA" + json);

        // The anonymous TypeToken subclass captures the generic type ArrayList<String>, which a
        // plain class literal cannot express.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // Returns null when the key is absent, because Gson maps a null string to null.
        return gson.fromJson(json, type);
    }


    public class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);

            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MyHolder holder = (MyHolder) viewHolder;
            // The same position indexes both lists, so times must hold at least as many entries as
            // strings.
            holder.textView.setText(strings.get(position));

            holder.time.setText(times.get(position));

        }

        @Override
        public int getItemCount() {
            // The row count follows the titles list only.
            return NotificationActivity.this.strings.size();

        }


        public class MyHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public TextView time;


            public MyHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.notification_text);


                time = itemView.findViewById(R.id.time);

            }


        }
    }
}
