/*
 * Runs the travel home screen. On creation it fills static fields that other screens read: the
 * device id, the language, an ARCore support flag and the last known position. VideoPlayback sends
 * these with each card request. If the location permission is missing it asks for it, and
 * onRequestPermissionsResult reads the location again. The bottom bar opens four other screens.
 * The two static helpers convert dp to pixels and show a toast from any thread.
 */
package com.welrarel.android.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ar.core.ArCoreApk;
import com.welrarel.android.R;

import java.util.Locale;

public class TravelActivityFinal extends AppCompatActivity {
    /**
     * Set to 1 when ARCore reports support and -1 otherwise; it stays 0 until onCreate has run.
     */
    public static int isARCoreSupported;
    public static String tag = "welrarel", device_id, language, auth;
    /**
     * Both stay 0 until readLocation finds a last known location, so requests made before that
     * send 0,0.
     */
    public static double dLat, dLng;
    public static boolean offline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel);

        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        language = Locale.getDefault().getLanguage();
        isARCoreSupported = ArCoreApk.getInstance().checkAvailability(this).isSupported() ? 1 : -1;
        // Uses request code 1; the result method re-reads the location whatever the code or
        // outcome, and readLocation checks the permission itself.
        if (!readLocation())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        loadBottomBar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        readLocation();
    }

    /** Reads the last known location into dLat/dLng; false without the location permission. */
    boolean readLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return false;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS comes first and network is the fallback. If both are null, the earlier dLat/dLng are
        // kept and the method still returns true.
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            dLat = location.getLatitude();
            dLng = location.getLongitude();
        }
        return true;
    }

    void loadBottomBar() {
        findViewById(R.id.search).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));
        findViewById(R.id.fab_main).setOnClickListener(v -> startActivity(new Intent(this, VideoPlayback.class)));
        findViewById(R.id.gallery_bottom_bar).setOnClickListener(v -> startActivity(new Intent(this, ARTab.class)));
        findViewById(R.id.notification_bottom_bar).setOnClickListener(v -> startActivity(new Intent(this, NewsActivity.class)));
    }

    public static float dpToPixels(int dp, Context context) {
        // For example, 16 dp on a density-2.0 screen gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void makeToast(String message, Activity activity) {
        // Posting to the UI thread lets callers use this from network callbacks or other
        // background threads.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }
}
