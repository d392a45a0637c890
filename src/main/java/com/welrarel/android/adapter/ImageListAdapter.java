/*
 * Binds the name and picture of each Item to card_item rows, reusing CardsAdapter's holder. The
 * row count is whatever setSize last set, not the list length, so the caller decides how many
 * leading items appear. Every row shares the one click listener passed in.
 */
package com.welrarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrarel.android.R;
import com.welrarel.android.model.Place.Item;

import java.util.List;

/** The first {@code size} items of a category: picture and name. */
public class ImageListAdapter extends RecyclerView.Adapter<CardsAdapter.Card> {

    private final Context context;
    private final List<Item> items;
    private final View.OnClickListener listener;
    /**
     * It is 0 until setSize is called, so the list shows nothing before then.
     */
    private int size;

    // The two flags are what the city screen passes (false, true); nothing here depends on them.
    public ImageListAdapter(Context context, List<Item> items, boolean horizontal, boolean fromCity,
                            View.OnClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Must be at most items.size(), because binding reads items by position.
     */
    public void setSize(int size) {
        this.size = size;
    }

    @NonNull
    @Override
    public CardsAdapter.Card onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardsAdapter.Card(LayoutInflater.from(context).inflate(R.layout.card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardsAdapter.Card holder, int position) {
        holder.title.setText(items.get(position).getName());
        Glide.with(context).load(items.get(position).getImage()).into(holder.image);
        // All rows share one listener, which receives only the clicked view and no position.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if the list shifts.
        return position;
    }
}
