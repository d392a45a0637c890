/*
 * Merges every non-null card list of a Content into one list, sorted by sequence, and binds each
 * card's title and picture to card_item rows. The count shown is capped at shown until
 * setMoreclicked(true), after which every card is shown. A card with an empty image uses the
 * header image instead. The card list is fixed at construction.
 */
package com.welrarel.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrarel.android.R;
import com.welrarel.android.model.Place.Content;
import com.welrarel.android.model.PlacePoi.CardModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The content cards of a Content (picture and title), ordered by sequence. Shows the first
 * {@code shown} cards until more is clicked, then all of them.
 */
public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.Card> {

    private final Activity activity;
    private final List<CardModel> cards = new ArrayList<>();
    private final int shown;
    private boolean moreClicked;
    private String headerImage;
    public int size;
    /**
     * Nothing in this adapter reads fromScan.
     */
    public boolean fromScan;

    public CardsAdapter(Activity activity, Content content, int shown, boolean fromPoiScreen) {
        this.activity = activity;
        this.shown = shown;
        if (content != null) {
            // Null lists are skipped; a null content leaves the adapter with zero cards.
            for (List<? extends CardModel> list : Arrays.<List<? extends CardModel>>asList(content.getWeb(),
                    content.getVideo(), content.getTransparent(), content.getAudio(), content.getImage(),
                    content.getGallery(), content.getModel(), content.getFilter(), content.getThreesixty(),
                    content.getGame()))
                if (list != null) cards.addAll(list);
        }
        // The sort is stable, so cards with equal sequence keep the gathering order: web, video,
        // transparent, and so on.
        Collections.sort(cards, (a, b) -> a.getSequence() - b.getSequence());
        // size is set here and is public; getItemCount reads it, so changing it changes the count
        // shown.
        size = cards.size();
    }

    public int size() {
        return size;
    }

    /**
     * The caller must notify the adapter after changing this flag, or the list will not update.
     */
    public void setMoreclicked(boolean moreClicked) {
        this.moreClicked = moreClicked;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    @NonNull
    @Override
    public Card onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Card(LayoutInflater.from(activity).inflate(R.layout.card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Card holder, int position) {
        CardModel card = cards.get(position);
        holder.title.setText(card.getTitle());
        // A null or empty card image falls back to headerImage, which is null until setHeaderImage
        // is called.
        String image = TextUtils.isEmpty(card.getImage()) ? headerImage : card.getImage();
        Glide.with(activity).load(image).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // For example, with shown 3 and 5 cards, 3 rows appear until more is clicked, then 5; with
        // 2 cards, 2 rows appear either way.
        return moreClicked ? size : Math.min(shown, size);
    }

    /**
     * ImageListAdapter reuses this holder for its own rows.
     */
    static class Card extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        Card(View view) {
            super(view);
            image = view.findViewById(R.id.card_image);
            title = view.findViewById(R.id.card_title);
        }
    }
}
