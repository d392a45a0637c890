/*
 * Backs a strip of round thumbnails in VideoPlayback: item rows load two images with Glide, spacer
 * rows are sized from the activity's width fields, and one highlighted position is drawn without
 * padding. Clicks go back to the activity through Clicked, and changed() moves the highlight.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.scroll;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrarel.android.R;
import com.welrarel.android.activities.VideoPlayback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The list is framed by one spacer view at each end. Adapter position p therefore shows items.get(p
 * - 1).
 */
public class StickyCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    List<StickyButtonItem> items;
    Clicked clicked;
    int padding;
    /**
     * Adapter position of the highlighted item, counting the leading spacer; 1 is the first item.
     */
    public int position = 1;
    /**
     * False until changed() runs; while false, position 1 is also drawn unpadded.
     */
    private boolean changed;
    final int DUMMY = 0;
    final int THUMBNAIL_ITEM = 1;
    public StickyCardAdapter(VideoPlayback context, List<StickyButtonItem> items) {
        // getDimension returns pixels as a float; the cast truncates it.
        padding = (int) context.getResources().getDimension(R.dimen.scroll_item_padding);
        // The activity serves as click target and, cast back, as the Glide context.
        clicked = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == THUMBNAIL_ITEM) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scroll_item,parent,false));
        }
        else {
            return new DummyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gap,parent,false));
        }

    }



    @Override
    public int getItemCount() {
        // Two spacer rows are added: 5 items give 7 positions.
        return items.size()+2;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0 || position == getItemCount() - 1) {
            return DUMMY;
        }
        else {
            return THUMBNAIL_ITEM;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder.getItemViewType() == THUMBNAIL_ITEM) {
            MyHolder myHolder = (MyHolder) holder;
            StickyButtonItem item = items.get(position-1);
            // Before any changed() call only position 1 is unpadded; after changed(3), only
            // position 3 is.
            if((position == this.position) || (position == 1 && !changed)) {
                myHolder.image.setPadding(0,0,0,0);
            }
            else {
                myHolder.image.setPadding(padding,padding,padding,padding);
            }
            myHolder.image.setOnClickListener(view -> {
                // Reports the position captured at bind time, spacer included.
                clicked.onClick(position);
            });

            Glide.with((VideoPlayback)clicked).load(item.getImgUrl()).fitCenter().into(myHolder.image);
            Glide.with((VideoPlayback)clicked).load(item.miniUri).fitCenter().into(myHolder.miniImage);

        }
        else {
            DummyHolder dummyHolder = (DummyHolder) holder;

            // Width is half of VideoPlayback.width minus half of icon_width: for 1080 and 200 that
            // is 440, so a 200-wide icon after it spans 440 to 640, centered on 540.
            dummyHolder.dummy.getLayoutParams().width = VideoPlayback.width/2 - VideoPlayback.icon_width/2;
        }

    }

    /**
     * Only updates state; the padding changes once the affected rows are rebound, for example
     * after a notify call.
     */
    public void changed(int position) {
        changed = true;
        this.position = position;

    }

    class DummyHolder extends RecyclerView.ViewHolder {

        ConstraintLayout dummy;
        public DummyHolder(@NonNull View itemView) {
            super(itemView);
            dummy = itemView.findViewById(R.id.dummy);
            dummy.getLayoutParams().width = VideoPlayback.width/2 - VideoPlayback.icon_width/2;

        }
    }
    public class MyHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        ImageView miniImage;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            miniImage = itemView.findViewById(R.id.mini);

        }
    }
}
