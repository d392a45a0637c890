/*
 * Shows one point of interest inside a CommonFragment, with a header, a bottom bar and an optional
 * directions button. The data either comes as JSON in the "jsonData" extra and is parsed locally,
 * or comes from a Retrofit call chosen by the "locationBased" extra. Both paths end in
 * loadFragment, which stores the hidden flag, analytics id and coordinates that onActivityResult,
 * onDestroy and directions read later. Failed calls and unsuccessful responses end in a dialog
 * that closes the activity.
 */
package com.welrarel.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.welrarel.android.R;
import com.welrarel.android.model.PlacePoi.ModelPoi;
import com.welrarel.android.model.PlacePoi.ResultPoi;
import com.welrarel.android.utils.API;
import com.welrarel.android.utils.APIClient;
import com.welrarel.android.utils.AnalyticsAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class POIAct extends AppCompatActivity {

    /**
     * The request code onActivityResult must see before it may close this screen.
     */
    public static final int PoiRequestCode = 3;
    /**
     * Static, and reset to false in every onCreate, so a value left over from an earlier instance
     * cannot close this one.
     */
    public static boolean justone = false;
    /**
     * The name of the last loaded place, kept static so it can be read without a reference to this
     * activity.
     */
    public static String poiName;
    String id = "";
    Call<ModelPoi> poiCall;
    private double apiLat, apiLong;
    private boolean hidden;
    CommonFragment fragment;
    API apiService;
    String analyticsId;
    String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi);

        justone=false;
        id = getIntent().getStringExtra("id");
        fragment = (CommonFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_a);

        boolean locationBased = getIntent().getBooleanExtra("locationBased", false);

        if (locationBased)
            Log.e(TravelActivityFinal.tag, "locationbased");

        loadBottomBar();

        json = getIntent().getStringExtra("jsonData");

        // A JSON extra skips the network entirely. Because json stays non-null, loadFragment later
        // marks the fragment as opened from a scan.
        if (json != null) {

            loadFragment(getObjectFromJson(json));

        } else {
            apiService = APIClient.getClient().create(API.class);

            // The nearby search sends the device position held in TravelActivityFinal plus a fixed
            // 0.1 argument. Otherwise the intent's id selects the list. Both requests carry the
            // auth value prefixed with "Bearer ".
            if (locationBased)
                poiCall = apiService.poiNearby(TravelActivityFinal.dLat, TravelActivityFinal.dLng,
                        TravelActivityFinal.device_id, TravelActivityFinal.language,
                        "Bearer " + TravelActivityFinal.auth, 0.1);
            else
                poiCall = apiService.poiList(id, TravelActivityFinal.dLat, TravelActivityFinal.dLng,
                        TravelActivityFinal.device_id, TravelActivityFinal.language,
                        "Bearer " + TravelActivityFinal.auth);

            apiCall();
        }

    }


    private void apiCall() {

        poiCall.enqueue(new Callback<ModelPoi>() {
            @Override
            public void onResponse(Call<ModelPoi> call, Response<ModelPoi> response) {

                try {

                    // A null body makes this line throw. The catch turns that, and any error
                    // inside loadFragment, into a dialog showing the exception message.
                    if (!response.body().getSuccessPoi())
                        showErrorDialog("");
                    else
                        loadFragment(response.body());

                } catch (Exception e) {
                    showErrorDialog(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ModelPoi> call, Throwable t) {
                // onDestroy cancels the call, so a cancelled request lands here and shows no
                // dialog on a closing screen.
                if (!call.isCanceled())
                    showErrorDialog("");
                Log.e("jordann", "size  failed" + t.getLocalizedMessage());

            }
        });
    }

    private void loadFragment(ModelPoi poi) {
        Log.e(TravelActivityFinal.tag, "in loadfragment");

        hidden = poi.getResultPoi().getHidden();
        analyticsId = poi.getResultPoi().getAnalyticId();
        apiLat = poi.getResultPoi().getLat();
        apiLong = poi.getResultPoi().getLng();

        // Only the JSON path marks the fragment as coming from a scan.
        if (json != null)
            fragment.fromScan(true);
        ResultPoi resultPoi = poi.getResultPoi();
        poiName = resultPoi.getName();
        fragment.populateUI(resultPoi.getContent(), this, true, resultPoi.getImage(), resultPoi.getName());

        TextView textView = findViewById(R.id.headtitle);
        String placeName = resultPoi.getPlaceName();
        String cityName=resultPoi.getCity_name();
        // For example, city "A" and place "B" give the header "A -> B". A null or empty city shows
        // the place name alone.
        if(cityName!=null && !cityName.equals(""))
        textView.setText(cityName+" -> "+placeName);
        else
        textView.setText(placeName);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TravelActivityFinal.tag, "onactivityresult");
        // Finishes only when the result carries PoiRequestCode, the place is hidden and justone
        // has been set true. Any other result leaves the screen open.
        if (requestCode == PoiRequestCode && hidden) {
            if (justone) {
                Log.e(TravelActivityFinal.tag, justone + " hidden " + hidden);
                finish();
            }
        }

    }

    private void showErrorDialog(String message) {

        try {
            Log.e(TravelActivityFinal.tag, "error dialog");
            // Either pressing OK or cancelling the dialog finishes the activity. Any exception
            // thrown while building or showing the dialog is ignored, which leaves the screen open
            // with no dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme));
            builder.setTitle("Information");
            builder.setMessage(Html.fromHtml(getResources().getString(R.string.scan_message) + " " + message));
            builder.setPositiveButton("OK", (dialog, id) -> {
                finish();
            });
            builder.setOnCancelListener(dialog -> {
                finish();
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    void loadBottomBar() {

        // Only the home button finishes this screen. The other buttons stack their screens on top,
        // so back returns here.
        findViewById(R.id.search).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));
        findViewById(R.id.home_button).setOnClickListener(v -> {
            finish();
            Intent intent = new Intent(this, TravelActivityFinal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });
        findViewById(R.id.fab_main).setOnClickListener(v -> startActivity(new Intent(this, VideoPlayback.class)));
        findViewById(R.id.gallery_bottom_bar).setOnClickListener(v -> startActivity(new Intent(this, ARTab.class)));
        findViewById(R.id.notification_bottom_bar).setOnClickListener(v -> startActivity(new Intent(this, NewsActivity.class)));
    }

    ModelPoi getObjectFromJson(String json) {
        // Maps the JSON onto ModelPoi, and throws if the JSON is malformed.
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, ModelPoi.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling routes a pending request to onFailure as cancelled.
        if (poiCall != null)
            poiCall.cancel();

        // analyticsId is still null if loadFragment never ran.
        AnalyticsAPI.analytics(this, analyticsId);
    }

    /**
     * Reveals the directions view above its siblings. A tap opens Google Maps directions with
     * api=1 and the stored coordinates as destination, for example lat 12.5 and lng 77.1 give
     * "12.5,77.1". Both coordinates stay 0.0 until loadFragment runs.
     */
    public void directions() {
        View view = findViewById(R.id.dir);
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
        view.setOnClickListener(v -> {
            // The empty path segment adds a trailing slash after "dir".
            Uri.Builder builder = new Uri.Builder().scheme("https")
                    .authority("www.google.com")
                    .appendPath("maps").appendPath("dir").appendPath("")
                    .appendQueryParameter("api", "1")
                    .appendQueryParameter("destination", apiLat + "," + apiLong);
            Uri uri = builder.build();
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });
    }

}
