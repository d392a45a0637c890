/*
 * Feeds a SliderView one full-size, centre-cropped picture per URL, loaded with Glide.
 * openTravelGallery builds a separate full-screen dialog with its own adapter over the images it
 * is given, so it is independent of this adapter's list.
 */
package com.welrarel.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

/** One picture per slider page. */
public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.Page> {

    private final Context context;
    private final ArrayList<String> images;

    public SliderAdapterExample(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Page onCreateViewHolder(ViewGroup parent) {
        // The page is built in code; one ImageView is the whole page, and it fills the slider.
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Page(image);
    }

    @Override
    public void onBindViewHolder(Page page, int position) {
        // The holder's item view is the ImageView made in onCreateViewHolder, so the cast always
        // holds.
        Glide.with(context).load(images.get(position)).into((ImageView) page.itemView);
    }

    /**
     * Shows a gallery's images full screen under its label. The card count and flag the caller
     * passes do not change what is shown.
     */
    public void openTravelGallery(ArrayList<String> images, int cards, boolean fromSlider, String label) {
        // The dialog gets a new adapter over the images passed in; this adapter's own list is not
        // used here.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setText(label);
        layout.addView(title);
        SliderView slider = new SliderView(context);
        slider.setSliderAdapter(new SliderAdapterExample(context, images));
        // The slider takes the full width and height left under the title.
        layout.addView(slider, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(layout);
        dialog.show();
    }

    static class Page extends SliderViewAdapter.ViewHolder {
        Page(ImageView view) {
            super(view);
        }
    }
}
