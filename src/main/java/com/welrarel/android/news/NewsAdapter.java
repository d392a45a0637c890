/*
 * Binds parallel lists of news fields to RecyclerView rows. setData replaces all five lists and
 * the activity. onCreateViewHolder inflates the row layout. onBindViewHolder fills a row from the
 * same position of each list and makes a tap open that item's link with an ACTION_VIEW intent. The
 * item count is taken from titles alone.
 */
package com.welrarel.android.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrarel.android.R;

import java.util.ArrayList;

/** The news list: a row (picture, title, description, date) per feed item; a tap opens its link. */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.Holder> {
    /**
     * titles starts empty so getItemCount returns 0 before setData, while the other lists stay
     * null until then. All five lists must be the same length, because every position is read from
     * each of them.
     */
    private ArrayList<String> titles = new ArrayList<>(), descs, dates, images, links;
    private Activity activity;

    /**
     * Only stores the references and does not notify the adapter, so the caller has to trigger a
     * refresh.
     */
    public void setData(ArrayList<String> titles, ArrayList<String> descs, ArrayList<String> dates,
                        ArrayList<String> images, ArrayList<String> links, Activity activity) {
        this.titles = titles;
        this.descs = descs;
        this.dates = dates;
        this.images = images;
        this.links = links;
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(titles.get(position));
        holder.desc.setText(descs.get(position));
        holder.date.setText(dates.get(position));
        // Glide loads asynchronously into the recycled view, and the request is tied to the
        // activity's lifecycle.
        Glide.with(activity).load(images.get(position)).into(holder.image);
        // Copied into a local so the listener keeps this row's link, whatever position the holder
        // is later rebound to.
        String link = links.get(position);
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView title, desc, date;
        ImageView image;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.news_title);
            desc = view.findViewById(R.id.news_desc);
            date = view.findViewById(R.id.news_date);
            image = view.findViewById(R.id.news_image);
        }
    }
}
