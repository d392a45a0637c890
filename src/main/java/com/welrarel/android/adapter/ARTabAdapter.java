/*
 * Binds Item entries to artab_item rows by position, using the caller's list as given, without a
 * copy. getItemCount follows that list's size, so the caller must notify the adapter after
 * changing it. Each row loads its picture with Glide and launches the item's own Intent when
 * tapped.
 */
package com.welrarel.android.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrarel.android.R;

import java.util.ArrayList;

/** The AR tab's experiences: picture, title and text; a tap starts the item's screen. */
public class ARTabAdapter extends RecyclerView.Adapter<ARTabAdapter.Holder> {

    /**
     * Holds what one row shows, plus the Intent that a tap starts from the row's context.
     */
    public static class Item {
        String image, title, text;
        Intent intent;

        public Item(String image, String title, String text, Intent intent) {
            this.image = image;
            this.title = title;
            this.text = text;
            this.intent = intent;
        }
    }

    private final ArrayList<Item> items;

    public ARTabAdapter(ArrayList<Item> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.artab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Item item = items.get(position);
        holder.title.setText(item.title);
        holder.text.setText(item.text);
        Glide.with(holder.image).load(item.image).into(holder.image);
        // The listener is set again on every bind, so a recycled row starts the intent of the item
        // it now shows.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(item.intent));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three child views once per inflated row, so binds do not search the tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, text;

        Holder(View v) {
            super(v);
            image = v.findViewById(R.id.artab_image);
            title = v.findViewById(R.id.artab_title);
            text = v.findViewById(R.id.artab_text);
        }
    }
}
