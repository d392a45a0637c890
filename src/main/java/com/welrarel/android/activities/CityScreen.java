/*
 * Loads one city from the API by the intent's "id" together with TravelActivityFinal.dLat and
 * dLng, fills the CommonFragment with the city's content, and lists its categories vertically.
 * Each category row holds a nested two-column grid of items that shows at most five until "view
 * more" is pressed. The Retrofit call is started in onCreate and cancelled in onDestroy; onFailure
 * skips the error dialog for a cancelled call. A missing body or result, or a failed request,
 * brings up a dialog whose OK button finishes the screen.
 */
package com.welrarel.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.welrarel.android.R;
import com.welrarel.android.adapter.ImageListAdapter;
import com.welrarel.android.model.Place.Content;
import com.welrarel.android.parser.cityapi.CityApi;
import com.welrarel.android.parser.cityapi.Result;
import com.welrarel.android.parser.pojo.Category;
import com.welrarel.android.utils.API;
import com.welrarel.android.utils.APIClient;
import com.welrarel.android.utils.NpaGridLayoutManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityScreen extends AppCompatActivity {
    RecyclerView cityCategories;
    LinearLayoutManager layoutManager;
    MyAdapter adapter;
    CommonFragment fragment;
    private Result result;
    private Call<CityApi> cityCall;
    String id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        fragment = (CommonFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_c);
        // The fragment's own heading is hidden, since the city name is handed to populateUI
        // instead.
        findViewById(R.id.headtitle).setVisibility(View.GONE);
        cityCategories = findViewById(R.id.city_categories);
        id = getIntent().getStringExtra("id");

        layoutManager = new LinearLayoutManager(CityScreen.this, LinearLayoutManager.VERTICAL, false);


        // A change duration of zero turns off the cross-fade RecyclerView plays on item changes,
        // so rows are not animated when notified.
        RecyclerView.ItemAnimator animator = cityCategories.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setChangeDuration(0);
        }
        cityCategories.setLayoutManager(layoutManager);
        apiCall();

        loadBottomBar();

    }


    private void apiCall() {
        // The city request carries the device's latitude and longitude as well as the id, all read
        // at the moment the call is built.
        cityCall = APIClient.getClient().create(API.class).city(id, TravelActivityFinal.dLat, TravelActivityFinal.dLng);
        cityCall.enqueue(new Callback<CityApi>() {


                    @Override
                    public void onResponse(Call<CityApi> call, Response<CityApi> response) {
                        CityApi data = response.body();
                        // Retrofit yields a null body for unsuccessful responses, so both that
                        // case and a body with no result end in the error dialog.
                        if (data != null && data.getResult() != null) {
                            result = data.getResult();
                            Content content = result.getContent();
                            fragment.populateUI(content, CityScreen.this, false, result.getImage(), result.getName());
                            adapter = new MyAdapter(result.getCategories());
                            adapter.setHasStableIds(true);
                            cityCategories.setAdapter(adapter);
                            // The fall-down layout animation is set, then scheduled after the data
                            // change, so the category rows animate in once when they first appear.
                            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(CityScreen.this, R.anim.layout_animation_fall_down);
                            cityCategories.setLayoutAnimation(animationController);

                            cityCategories.getAdapter().notifyDataSetChanged();
                            cityCategories.scheduleLayoutAnimation();
                        } else {
                            showErrorDialog();
                        }

                    }

                    @Override
                    public void onFailure(Call<CityApi> call, Throwable t) {

                        Log.e("robinaa", "size  failed" + t.getLocalizedMessage());
                        if (!call.isCanceled())
                            showErrorDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left before the city arrives drops the call, so its answer touches nothing.
        cityCall.cancel();
    }


    void loadBottomBar() {
        findViewById(R.id.search).setOnClickListener(v ->
                startActivity(new Intent(CityScreen.this, SearchActivity.class)));

        findViewById(R.id.home_button).setOnClickListener(v -> {
            finish();
            Intent i = new Intent(CityScreen.this, TravelActivityFinal.class);
            // CLEAR_TOP with SINGLE_TOP returns to an existing TravelActivityFinal in the back
            // stack, closing the screens above it rather than starting another copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        });

        findViewById(R.id.fab_main).setOnClickListener(v -> startActivity(new Intent(this, VideoPlayback.class)));


        findViewById(R.id.gallery_bottom_bar).setOnClickListener(v ->
                startActivity(new Intent(this, ARTab.class)));

        findViewById(R.id.notification_bottom_bar).setOnClickListener(v ->
                startActivity(new Intent(this, NewsActivity.class)));

    }


    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CityScreen.this);
        builder.setTitle("Oops");
        builder.setMessage("Something went wrong, please restart");
        builder.setPositiveButton("OK", (dialogInterface, i) -> finish());
        builder.show();

    }


    /**
     * Stable ids and view types both equal the position, so each category row has its own view
     * type and RecyclerView never recycles one row's holder for another category.
     */
    class MyAdapter extends RecyclerView.Adapter {

        List<Category> category;

        MyAdapter(List<Category> category) {
            this.category = category;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyHolder h = (MyHolder) holder;

            Log.e(TravelActivityFinal.tag, "cityscreen " + position);
            h.categoryName.setText(category.get(position).getName());
            NpaGridLayoutManager glm = new NpaGridLayoutManager(CityScreen.this, 2);
            h.recyclerView.setLayoutManager(glm);


            ImageListAdapter adapter = new ImageListAdapter(CityScreen.this, category.get(position).getItems(), false,true,null);
            int size = category.get(position).getItems().size();
            // Up to five items are shown in full; six or more show five plus a "view more" button.
            // For example, with 8 items, 5 are shown until the button sets the size back to 8.
            if (size < 6) {
                adapter.setSize(size);
            } else {
                h.viewMore.setVisibility(View.VISIBLE);
                h.viewMore.setText("view more " + category.get(position).getName());
                adapter.setSize(5);
                h.viewMore.setOnClickListener(v->{
                    adapter.setSize(category.get(position).getItems().size());

                    adapter.notifyDataSetChanged();
                    h.viewMore.setVisibility(View.GONE);

                    // beginDelayedTransition records the grid's current state, and the layout that
                    // follows the notify fades the new items in over two seconds at a constant
                    // rate.
                    Transition transition = new Fade();
                    transition.setDuration(2000);
                    transition.setInterpolator(new LinearInterpolator());
                    TransitionManager.beginDelayedTransition(h.recyclerView, transition);
                });
            }
            adapter.setHasStableIds(true);
            RecyclerView.ItemAnimator animator = h.recyclerView.getItemAnimator();
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setChangeDuration(0);
            }
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Items are laid out in groups of five: two pairs, then one item spanning both
                    // columns at positions 4, 9, 14 and so on. With 8 items, mod is 3, so rows are
                    // [0,1] [2,3] [4] [5,6] [7], and position 7 takes both columns.
                    int mod = adapter.getItemCount() % 5;
                    // a lone last item fills the whole row
                    boolean lastTwoRow = (mod == 1 || mod == 3) && position == adapter.getItemCount() - 1;
                    if( lastTwoRow)
                        return 2;
                    if (position % 5 == 4) {
                        return 2;
                    }
                    return 1;
                }
            });

            h.recyclerView.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            return category.size();
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row a separate view type, matching the
            // position-based ids from getItemId.
            return position;
        }

        class MyHolder extends RecyclerView.ViewHolder {

            RecyclerView recyclerView;
            TextView categoryName;
            Button viewMore;
            LinearLayout layout;

            public MyHolder(View view) {
                super(view);

                recyclerView = view.findViewById(R.id.inner_recycler_view);
                categoryName = view.findViewById(R.id.category_name);
                viewMore = view.findViewById(R.id.morecat);
                layout = view.findViewById(R.id.linear);
            }
        }

    }

}
