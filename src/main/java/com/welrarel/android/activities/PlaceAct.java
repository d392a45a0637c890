/*
 * Shows one place on screen. One Retrofit call fetches the place's content. That content fills a
 * shared fragment, the header title and a map label, and the items of its first entry become map
 * markers once the map is ready. A second, paged call fetches the place's points of interest ten
 * at a time into one growing list. A vertical list shows that list, and each row holds a
 * two-column card grid. Scrolling the outer scroll view to its bottom asks for the next page,
 * guarded by a loading flag and the server's total count, and both calls are cancelled when the
 * screen is destroyed.
 */
package com.welrarel.android.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welrarel.android.R;
import com.welrarel.android.WorkaroundMapFragment;
import com.welrarel.android.adapter.CardsAdapter;
import com.welrarel.android.model.Place.Pous;
import com.welrarel.android.model.PlacePoi.ModelPoi;
import com.welrarel.android.model.PlacePoi.ResultPoi;
import com.welrarel.android.parser.PlacePois.PoisOfPlace;
import com.welrarel.android.parser.PlacePois.Result;
import com.welrarel.android.utils.API;
import com.welrarel.android.utils.APIClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the map callback so that getMapAsync can hand the ready map to onMapReady.
 */
public class PlaceAct extends AppCompatActivity implements OnMapReadyCallback {


    /**
     * Place id read from the intent extra "id" and sent with both requests.
     */
    String id="";
    private String tag = "PlaceAct";
    GoogleMap mMap;

    WorkaroundMapFragment mapFragment;
    TextView mapLabel;
    String label;
    /**
     * Items of the first content entry. onMapReady and the marker z-order read them, so they are
     * set before getMapAsync is called.
     */
    private List<com.welrarel.android.model.Place.Item>mapdata;
    List<ResultPoi> pois = new ArrayList<>();
    ItemsAdapter itemsAdapter;
    CommonFragment fragment;
    /**
     * Every page received so far, in arrival order. The adapter holds this same list, so appending
     * to it and notifying updates the rows.
     */
    List<ResultPoi>poiexpanded = new ArrayList<>();
    /**
     * Offset of the next page. paginate advances it by limit, so requests use offsets 0, 10, 20
     * and so on.
     */
    int skip = 0;
    int limit = 10;
    RecyclerView individualPoi;
    NestedScrollView nestedScroll;
    /**
     * Becomes true once the first page has built the list and its scroll listener, so later pages
     * only append.
     */
    private boolean loadedFirst;
    /**
     * True from enqueuing a page request until its answer or failure; paginate asks for nothing
     * while it is set.
     */
    private boolean loading;
    private Call<ModelPoi> placeCall;
    private Call<PoisOfPlace> poiCall;
    LinearLayout mapLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);
        nestedScroll = findViewById(R.id.nestedScroll);
        id = getIntent().getStringExtra("id");
        fragment = (CommonFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_b);
        individualPoi = findViewById(R.id.individual_poi);
        mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapLabel = findViewById(R.id.mapText);
        // While the map is touched, the scroll view is told not to intercept, so drags pan the map
        // instead of scrolling the page.
        mapFragment.setListener(()->nestedScroll.requestDisallowInterceptTouchEvent(true));
        mapLayout = findViewById(R.id.mapLayout);
        // In offline mode the map block is hidden, but both requests still run.
        if(TravelActivityFinal.offline)
            mapLayout.setVisibility(View.GONE);
        // Both requests start together and may answer in either order; they update separate views.
        apiCall();
        poiDetails();
        loadBottomBar();
    }

    private void apiCall() {
        // The shared auth token is sent as a bearer authorization header.
        String authorization = "Bearer " + TravelActivityFinal.auth;
        placeCall = APIClient.getClient().create(API.class).place(id, TravelActivityFinal.device_id,
                TravelActivityFinal.language, TravelActivityFinal.dLat, TravelActivityFinal.dLng, authorization);
        placeCall.enqueue(new Callback<ModelPoi>() {
            @Override
            public void onResponse(Call<ModelPoi> call, Response<ModelPoi> response) {
                // A missing body leaves the screen unfilled; nothing else is set here.
                if (response.body() == null)
                    return;
                try {
                    // Reads the label of the first content entry cast to Pous. Any failure, such
                    // as an empty list or another type, is swallowed and leaves the label text as
                    // it was.
                    label = ((Pous) response.body().getResultPoi().getContent().getPoi().get(0)).getLabel();
                    if (label != null){
                        mapLabel.setText(label);
                    }

                } catch (Exception exception){
                }
                // The content, image and name go to the shared fragment along with this activity
                // and a false flag.
                fragment.populateUI(response.body().getResultPoi().getContent(),PlaceAct.this,false,
                        response.body().getResultPoi().getImage(),response.body().getResultPoi().getName());
                ((TextView) findViewById(R.id.headtitle)).setText(response.body().getResultPoi().getCity_name());
                try{
                    // The same cast as above. On failure mapdata keeps its previous value, which
                    // is null on the first answer.
                    mapdata = ((Pous) response.body().getResultPoi().getContent().getPoi().get(0)).getItems();
                }catch (Exception e){
                }
                // With no items the map block is hidden; otherwise onMapReady runs once the map
                // exists and places the markers.
                if(mapdata==null||mapdata.size()==0)
                {
                    mapLayout.setVisibility(View.GONE);

                }
                else
                    mapFragment.getMapAsync(PlaceAct.this);
            }

            @Override
            public void onFailure(Call<ModelPoi> call, Throwable t) {
                Log.e(tag, "apicall  failed"+t.getLocalizedMessage());

            }
        });
    }

    private void poiDetails() {
        Log.e(tag,"poidetails");
        String authorization = "Bearer " + TravelActivityFinal.auth;
        poiCall = APIClient.getClient().create(API.class).placePoi(id,TravelActivityFinal.language, TravelActivityFinal.dLat, TravelActivityFinal.dLng, skip, limit, authorization);
        // Set before enqueuing so that a scroll event cannot start a second request while this one
        // is pending.
        loading = true;
        poiCall.enqueue(new Callback<PoisOfPlace>() {
            @Override
            public void onResponse(Call<PoisOfPlace> call, Response<PoisOfPlace> response) {
                loading = false;
                if (response.body() == null)
                    return;
                // Size before appending. For example, with 10 held and 10 arriving, start is 10
                // and rows 10 to 19 are reported as inserted.
                int start = poiexpanded.size();
                poiexpanded.addAll(response.body().getResult().getPois());
                if (!loadedFirst) {
                    loadedFirst = true;
                    // Runs on the first page only: the adapter is built over poiexpanded itself,
                    // not over a copy.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PlaceAct.this, RecyclerView.VERTICAL, false);
                     individualPoi.setLayoutManager(linearLayoutManager);
                    itemsAdapter = new ItemsAdapter(poiexpanded);
                    individualPoi.setAdapter(itemsAdapter);
                    // The scroll listener is only set from API level M, so below it no page after
                    // the first is requested.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        nestedScroll.setOnScrollChangeListener( (View.OnScrollChangeListener)
                                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                                    NestedScrollView view = (NestedScrollView) v;
                                    // load the next page once scrolled down to the bottom
                                    if (view.getChildAt(view.getChildCount() - 1) != null) {
                                        // The bottom is reached when scrollY is at least the
                                        // content height minus the viewport height while moving
                                        // down. For example, content of 3000 px in a 1200 px view
                                        // triggers at scrollY 1800.
                                        if (scrollY >= view.getChildAt(view.getChildCount() - 1).getMeasuredHeight() -
                                                view.getMeasuredHeight() && scrollY > oldScrollY) {
                                            // Passes the first page's Result, whose count is the
                                            // total compared against the held size.
                                            paginate(response.body().getResult());
                                        }
                                    }
                                });
                    }
                }
                // Later pages are reported as rows inserted after the ones already held; the first
                // page is already in the adapter it was built with.
                if (start > 0)
                    itemsAdapter.notifyItemRangeInserted(start, poiexpanded.size() - start);
            }

            @Override
            public void onFailure(Call<PoisOfPlace> call, Throwable t) {
                // Clears the flag so that a later scroll may call paginate again.
                loading = false;
                Log.e(tag, "poidetails  failed"+t.getLocalizedMessage());

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left before its answers arrive drops the calls, so they touch nothing.
        placeCall.cancel();
        poiCall.cancel();
    }

    void paginate(Result response) {

        // Stops paging once every item the server reports is held locally. For example, a count of
        // 25 stops after the third page of 10. No page is asked for while one is on its way.
        if(loading || response.getCount().intValue() == poiexpanded.size())return;
        // The offset is advanced before the request is made, so poiDetails sends the new value.
        skip += limit;
        Log.e(tag, "request from scroll places" + poiexpanded.size());
        poiDetails();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The my-location layer is turned on only if either location permission is already
        // granted; nothing is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        UiSettings settings = mMap.getUiSettings();
        settings.setCompassEnabled(true);
        // The camera animates to the first item at zoom 15.
        if(mapdata!=null&&mapdata.size()>=1)
        {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapdata.get(0).getLat(), mapdata.get(0).getLng()),15f));
            // Each item gets its own marker. An inflate failure is logged and the loop moves on to
            // the next item.
            for (int i = 0; i < mapdata.size(); i++)
            {
                Double lat = mapdata.get(i).getLat();
                Double lon = mapdata.get(i).getLng();
                String img = mapdata.get(i).getImage();
                String name = mapdata.get(i).getName();
                try {
                    mapWork(img,name,lat,lon,i);
                } catch (InflateException e) {
                    Log.e(tag,e.getLocalizedMessage());
                }
            }
        }
    }

    private void mapWork(String imgurl, String labelName, Double lat, Double lon, int i) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view is only drawn into a bitmap and never
        // attached to the screen.
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.marker_custom, null);
        CircleImageView markerImg = view.findViewById(R.id.ivan);
        TextView markerLabel = view.findViewById(R.id.marker_text);
        markerLabel.setText(labelName);
        // Glide loads the image asynchronously, and the marker is added only in onResourceReady.
        // Markers therefore appear as images finish loading, and an item whose image never loads
        // gets none.
        Glide.with(PlaceAct.this).asBitmap().load(imgurl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                markerImg.setImageBitmap(resource);
                // A detached view has no size until it is measured and laid out; a zero width or
                // height would make createBitmap throw.
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.buildDrawingCache();
                Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                c.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
                Drawable drawable = view.getBackground();
                if (drawable != null)
                    drawable.draw(c);
                view.draw(c);

                // The z-index is the item count minus the index, so earlier items draw on top.
                // With 3 items, indices 0, 1 and 2 get 3, 2 and 1.
                mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(lat, lon))
                        .icon(BitmapDescriptorFactory.fromBitmap(b)))
                        .setZIndex(mapdata.size()-i);
            }
        });



    }

    /**
     * Home finishes this screen and brings TravelActivityFinal forward with clear-top and
     * single-top. Those flags drop the screens above it and reuse the existing instance. The other
     * buttons open their screens on top of this one.
     */
    void loadBottomBar() {
        findViewById(R.id.search).
                setOnClickListener(v-> startActivity(new Intent(PlaceAct.this,SearchActivity.class)));
        findViewById(R.id.home_button).setOnClickListener(v->{ finish(); Intent i = new Intent(PlaceAct.this,TravelActivityFinal.class); i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i); });
        findViewById(R.id.fab_main).setOnClickListener(v-> startActivity(new Intent(PlaceAct.this, VideoPlayback.class)));
        findViewById(R.id.gallery_bottom_bar).setOnClickListener(v->startActivity(new Intent(PlaceAct.this,ARTab.class)));
        findViewById(R.id.notification_bottom_bar).setOnClickListener(v-> {
            Intent i = new Intent(PlaceAct.this, NewsActivity.class);

            startActivity(i);
        });
    }
    /**
     * Keeps a reference to the activity's list rather than a copy, which is what lets
     * notifyItemRangeInserted in poiDetails show new rows.
     */
    class ItemsAdapter extends RecyclerView.Adapter {
        private final List<ResultPoi> list;
        public ItemsAdapter(List<ResultPoi> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout parameters of the row's root in the XML
            // are not applied.
            return new Item(LayoutInflater.from(PlaceAct.this).inflate(R.layout.place_poi_item,null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Item myholder = (Item) holder;
            myholder.poiLabel.setText(list.get(position).getName());
            // A tap opens POIAct with the row's target id under "id".
            myholder.poiLabel.setOnClickListener(view -> {
                Intent intent = new Intent(PlaceAct.this, POIAct.class);

                intent.putExtra("id", list.get(position).getTargetId());
                startActivity(intent);
            });
           // A new grid manager and card adapter are made on every bind; nothing is reused from an
           // earlier bind of this holder.
           final  GridLayoutManager gridLayoutManager = new GridLayoutManager(PlaceAct.this,2);

            // The first row gets 4 and every later row 2. The value goes to CardsAdapter and
            // decides whether "more" shows: it appears only when the card count exceeds it.
            int spanCount = position  > 0 ? 2 : 4;
            CardsAdapter cardsAdapter = new CardsAdapter(PlaceAct.this,list.get(position).getContent(), spanCount,false);
            Log.e(tag,"poiname "+list.get(position).getName()+" "+cardsAdapter.getItemCount());
                  // A row with no cards is hidden and shrunk to zero height, and the bind ends
                  // without setting the grid or the "more" handler.
                  if (cardsAdapter.getItemCount() == 0) {
                      myholder.linearLayout.setVisibility(View.GONE);
                      myholder.hideLayout();
                      return;
                  } else { myholder.linearLayout.setVisibility(View.VISIBLE);
                      // A holder hidden for an empty row gets its height back.
                      myholder.params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                      myholder.linearLayout.setLayoutParams(myholder.params);
                      cardsAdapter.setHeaderImage(list.get(position).getImage());
                      if(cardsAdapter.size()>spanCount){
                          myholder.more.setVisibility(View.VISIBLE);
                      }
                      else
                          myholder.more.setVisibility(View.GONE);

                   gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // With an odd card count, the last card spans both columns. For example, 5
                        // cards put positions 0 to 3 in single columns and position 4 across the
                        // full width.
                        boolean isLastElementSingle = cardsAdapter.getItemCount() % 2 == 1 && position == cardsAdapter.getItemCount() - 1;
                        return isLastElementSingle ? 2 : 1;
                    }
                });
                myholder.innerRecyclerView.setLayoutManager(gridLayoutManager);
                myholder.innerRecyclerView.setAdapter(cardsAdapter);
            }
            // Sets the adapter's more-clicked flag, redraws every card and hides the button; a
            // later rebind builds a fresh adapter.
            myholder.more.setOnClickListener(view -> {
                cardsAdapter.setMoreclicked(true);
                cardsAdapter.notifyDataSetChanged();
                myholder.more.setVisibility(View.GONE);
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
        /**
         * Each holder owns its own params object, which bind and hideLayout both modify and
         * reapply.
         */
        class Item extends RecyclerView.ViewHolder {
            LinearLayout.LayoutParams params;
            TextView poiLabel;
            RecyclerView innerRecyclerView;
            LinearLayout linearLayout;
            Button more;
            public Item(View itemView) {
                super(itemView);
                poiLabel = itemView.findViewById(R.id.poi_name);
                innerRecyclerView = itemView.findViewById(R.id.inner_recycler_view);
                linearLayout = itemView.findViewById(R.id.linear);
                more = itemView.findViewById(R.id.moreCards);
                more.setBackground(null);
               params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A tap on the link view is forwarded to the label, so both open the same screen.
                itemView.findViewById(R.id.poi_link).setOnClickListener(view -> poiLabel.performClick());
            }
            private void hideLayout() {
                params.height = 0;
                linearLayout.setLayoutParams(params);
            }
        }
    }
}
