/*
 * Fills a place or point-of-interest screen from a Content model: an image slider led by the
 * header image, a strip of protip images, a collapsible quick-read text and a two-column card
 * grid. Although the fragment inflates common_ui, populateUI finds every view through the passed
 * activity, so that layout must already be in the activity's hierarchy. fromScan(boolean) has to
 * be called before populateUI, since the card adapter and the gallery auto-open read it there.
 * fromPoiScreen, set by populateUI, picks the slider's target icon, the section order, the span
 * pattern and whether the more-cards button stays.
 */
package com.welrarel.android.activities;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrarel.android.R;
import com.welrarel.android.adapter.CardsAdapter;
import com.welrarel.android.adapter.SliderAdapterExample;
import com.welrarel.android.model.Place.Content;
import com.welrarel.android.model.PlacePoi.Gallery;
import com.welrarel.android.model.PlacePoi.Gallery_image;
import com.welrarel.android.model.PlacePoi.Protips;
import com.welrarel.android.model.PlacePoi.TextPoi;
import com.welrarel.android.utils.NpaGridLayoutManager;
import com.welrarel.android.utils.Utility;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends Fragment {

    RecyclerView cardsList;
    Button morecards;
    RelativeLayout textLayout;
    /**
     * Reassigned on each populateUI call, before the helpers that read it run.
     */
    boolean fromPoiScreen = false;
    Activity activity;
    private String tag = "devtag";
    CardsAdapter adapter;
    /**
     * The slider's first image; it is also handed to the cards adapter and shown by the target
     * icon's popup.
     */
    String headerImage;
    /**
     * Built lazily by addTargetImage and then reused, so at most one icon is added per fragment.
     */
    ImageView target;
    private boolean fromScan;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.common_ui, container, false);
    }


    public void populateUI(Content content, Activity activity, boolean fromPoiScreen, String imageUrl, String placeTitle) {
        this.activity = activity;
        this.fromPoiScreen = fromPoiScreen;

        morecards = activity.findViewById(R.id.moreCards);
        textLayout = activity.findViewById(R.id.text_layout);
        // The listener reads adapter and cardsList when clicked, and both are assigned further
        // down in this method, so they are set by the time a click can arrive.
        morecards.setOnClickListener(v -> {
            adapter.setMoreclicked(true);
            adapter.notifyDataSetChanged();
            morecards.setVisibility(View.GONE);
            Transition transition = new Fade();
            transition.setDuration(2000);
            transition.setInterpolator(new LinearInterpolator());
            TransitionManager.beginDelayedTransition(cardsList, transition);

        });

        TextView title = activity.findViewById(R.id.title);
        title.setText(placeTitle);

        cardsList = activity.findViewById(R.id.cards);

        boolean openGallery = false;

        // An empty Content lets the getters below run and hides every section whose list comes
        // back null.
        if (content == null) content = new Content();

        List<Gallery> galleryList = content.getGallery();

        ArrayList<String> galleryImages = new ArrayList<>();
        // The header image always sits at index 0, ahead of any gallery images.
        galleryImages.add(imageUrl);

        String sliderLabel = null;

        if (galleryList != null) {

            Log.e(tag, "gallery " + galleryList.size());

            for (Gallery gallery : galleryList) {

                // Only galleries without a description feed the slider. If several match, all
                // their images are added, but openGallery and sliderLabel end up holding the last
                // one's values. Clearing primary on the model means a later call with the same
                // Content object won't auto-open the gallery again.
                if (gallery != null && TextUtils.isEmpty(gallery.getDescription())) {
                    for (Gallery_image image : gallery.getImages()) {
                        galleryImages.add(image.getImage());
                    }
                    openGallery = gallery.getPrimary();
                    gallery.setPrimary(false);
                    sliderLabel = gallery.getLabel();

                }

            }
        }

        headerImage = imageUrl;

        SliderView imageSlider = activity.findViewById(R.id.imageSlider);
        SliderAdapterExample adapterExample = customSlider(imageSlider, activity, galleryImages);

        List<Protips> protips = content.getProtips();

        if (protips != null && protips.size() > 0) protipWork(protips);
        else activity.findViewById(R.id.protip_layout).setVisibility(View.GONE);

        TextPoi textPoi = null;
        String quickReadText = null;

        // Any failure here, such as a null or empty text list or a first element of another type,
        // leaves both values null so the quick-read section is hidden.
        try {
            textPoi = (TextPoi) content.getText().get(0);
            quickReadText = textPoi.getText();
        } catch (Exception e) {

        }

        // When quickReadText is non-null, textPoi is non-null too, because both are set by the
        // same successful try block.
        if (quickReadText == null || quickReadText.equals(""))
            textLayout.setVisibility(View.GONE);
        else quickReadWork(textPoi.getLabel(), quickReadText);


        initList(content);

        if (fromPoiScreen) morecards.setVisibility(View.GONE);

        // A copy without the header image: a header plus 3 gallery images yields a list of 3.
        ArrayList<String> images = (ArrayList<String>) galleryImages.clone();
        images.remove(0);
        // initList has already run, so adapter is set and its size can be passed along.
        if (openGallery && fromScan) {
            adapterExample.openTravelGallery(images, adapter.size, false, sliderLabel);
        }


    }

    /**
     * The target icon is visible only on the first slider page, which shows the header image.
     */
    private void targetImageWork(SliderView imageSlider) {
        addTargetImage(activity.findViewById(R.id.layout));
        imageSlider.setCurrentPageListener(new SliderView.OnSliderPageListener() {
            @Override
            public void onSliderPageChanged(int i) {
                if (i == 0) target.setVisibility(View.VISIBLE);
                else if (target != null) target.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Attaches an adapter over galleryImages to the slider and returns it so populateUI can later
     * open the full gallery through it.
     */
    private SliderAdapterExample customSlider(SliderView imageSlider, Context context, ArrayList<String> galleryImages) {
        SliderAdapterExample adapterExample = new SliderAdapterExample(context, galleryImages);

        imageSlider.setSliderAdapter(adapterExample);

        imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
        imageSlider.setSliderTransformAnimation(SliderAnimations.ZOOMOUTTRANSFORMATION);

        imageSlider.setIndicatorSelectedColor(Color.WHITE);
        imageSlider.setIndicatorUnselectedColor(Color.GRAY);

        if (fromPoiScreen) targetImageWork(imageSlider);

        return adapterExample;


    }

    /**
     * Only the first Protips entry is used, for both the label and the images.
     */
    private void protipWork(List<Protips> protips) {
        // Off the POI screen, protips are moved below the cards and the cards below the text.
        if (!fromPoiScreen) changePosition();
        RecyclerView protipList = activity.findViewById(R.id.protips);
        TextView protipLabel = activity.findViewById(R.id.protipLabel);
        protipLabel.setText(protips.get(0).getLabel());
        ProtipsAdapter adapter2 = new ProtipsAdapter(protips);
        protipList.setAdapter(adapter2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        protipList.setLayoutManager(layoutManager2);
    }


    void changePosition() {
        RelativeLayout protipLayout = activity.findViewById(R.id.protip_layout);
        RelativeLayout.LayoutParams protipParam = (RelativeLayout.LayoutParams) protipLayout.getLayoutParams();
        // addRule edits the params in place, and setLayoutParams is called afterwards so both
        // layouts re-measure with the new rules.
        protipParam.addRule(RelativeLayout.BELOW, R.id.cardsLayout);
        RelativeLayout cardsLayout = activity.findViewById(R.id.cardsLayout);
        RelativeLayout.LayoutParams cardsParam = (RelativeLayout.LayoutParams) cardsLayout.getLayoutParams();
        cardsParam.addRule(RelativeLayout.BELOW, R.id.text_layout);
        cardsLayout.setLayoutParams(cardsParam);
        protipLayout.setLayoutParams(protipParam);
    }

    /**
     * Shows the image URLs of the first Protips entry in a horizontal list, one Glide-loaded image
     * per row.
     */
    class ProtipsAdapter extends RecyclerView.Adapter {

        List<String> protipsList;

        public ProtipsAdapter(List<Protips> list) {
            protipsList = list.get(0).getImages();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout_ attributes of the item's root view.
            View view = LayoutInflater.from(activity).inflate(R.layout.protips_item, null);
            return new ProtipItem(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ProtipItem protip = (ProtipItem) holder;
            Glide.with(activity).load(protipsList.get(position)).into(protip.protip);
        }

        @Override
        public int getItemCount() {
            return protipsList.size();
        }

        class ProtipItem extends RecyclerView.ViewHolder {

            ImageView protip;

            public ProtipItem(@NonNull View itemView) {
                super(itemView);
                protip = itemView.findViewById(R.id.protip);
            }
        }


    }

    private void quickReadWork(String quickLabel, String quickReadText) {
        // A one-element array lets the posted lambda store a value, since captured locals must be
        // effectively final.
        int lines[] = new int[1];

        TextView quickReadTV = activity.findViewById(R.id.quickread);
        TextView quickLabelTV = activity.findViewById(R.id.heading);

        // Only the label view is hidden; setText still runs with the empty or null value.
        if (quickLabel == null || quickLabel.equals("")) quickLabelTV.setVisibility(View.GONE);

        quickLabelTV.setText(quickLabel);
        quickReadTV.setMaxLines(2);
        quickReadTV.setText(Html.fromHtml(quickReadText));
        quickReadTV.setMovementMethod(LinkMovementMethod.getInstance());
        TextView more = activity.findViewById(R.id.quick_read_btn_img_more);

        // Line count is only known after layout, so hide the "more" button once measured
        quickReadTV.post(() -> {
            lines[0] = quickReadTV.getLineCount();
            Log.e(tag, "line count quickread " + lines[0]);

            // Two lines or fewer means nothing was cut off by setMaxLines(2), so the button has
            // nothing to reveal.
            if (lines[0] <= 2) {
                more.setVisibility(View.GONE);
            }
        });

        // Tapping the text does the same as tapping the more button.
        quickReadTV.setOnClickListener(v -> more.performClick());
        more.setOnClickListener(v -> {

            // The CHANGING transition animates textLayout growing over 300 ms when the line cap
            // rises from 2 to 200.
            LayoutTransition transition = new LayoutTransition();
            transition.enableTransitionType(LayoutTransition.CHANGING);
            transition.setDuration(300);
            textLayout.setLayoutTransition(transition);
            more.setVisibility(View.GONE);
            quickReadTV.setMaxLines(200);

        });

    }

    private void initList(Content content) {
        NpaGridLayoutManager layoutManager = new NpaGridLayoutManager(activity, 2);
        cardsList.setLayoutManager(layoutManager);

        // The 4 passed here matches the threshold below for showing the more-cards button.
        adapter = new CardsAdapter(activity, content, 4, fromPoiScreen);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // In an odd-sized list the last item spans both columns: with 5 items, i=4 returns
                // 2. Otherwise, on the POI screen, positions with i % 4 of 2 or 3 fill a row each,
                // so the pattern repeats as two half cells followed by two full rows. Elsewhere
                // every item takes one column.
                boolean seeAllVisible = adapter.getItemCount() % 2 == 1 && i == adapter.getItemCount() - 1;
                if (seeAllVisible) return 2;
                else if (fromPoiScreen) {
                    switch (i % 4) {
                        case 2:
                        case 3:
                            return 2;
                        default:
                            return 1;
                    }
                } else return 1;
            }
        });

        adapter.setHeaderImage(headerImage);
        if (fromScan) adapter.fromScan = true;

        // The button shows only when there are more than 4 cards, and populateUI hides it
        // afterwards on the POI screen anyway.
        if (adapter.size() <= 4) morecards.setVisibility(View.GONE);
        else morecards.setVisibility(View.VISIBLE);

        cardsList.setAdapter(adapter);
    }

    public void fromScan(boolean fromScan) {
        this.fromScan = fromScan;
    }

    /**
     * Re-shows an existing icon, or else builds a 35dp square at the top right with 10dp top and
     * 15dp right margins. Only in that creating branch does it call directions() on the host,
     * which must be a POIAct for the cast to succeed.
     */
    void addTargetImage(RelativeLayout viewParent) {
        if (target != null) {
            target.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rl.topMargin = (int) TravelActivityFinal.dpToPixels(10, activity);
            rl.rightMargin = (int) TravelActivityFinal.dpToPixels(15, activity);
            rl.width = (int) TravelActivityFinal.dpToPixels(35, activity);
            rl.height = (int) TravelActivityFinal.dpToPixels(35, activity);
            target = new ImageView(activity);
            // Tapping the icon opens a popup with the header image.
            target.setOnClickListener(v-> Utility.showPopup(activity,headerImage , ""));
            target.setImageResource(R.drawable.target);
            target.setVisibility(View.VISIBLE);
            viewParent.addView(target, rl);
            // Brings the icon to the front so it draws above siblings added earlier, such as the
            // slider.
            target.bringToFront();

            ((POIAct) getActivity()).directions();
        }
    }
}
