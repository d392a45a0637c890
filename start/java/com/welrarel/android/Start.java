package com.welrarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrarel.android.activities.TravelActivityFinal;
import com.welrarel.android.tracker.ImageTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric (not a test; run by the Maven profile "start"):
 * mvn -q -Pstart test [-Dactivity=CityScreen] [-Dextras=id=1,flag=true] [-Dwait=3000] [-Dlocation=12.97,77.59]
 * [-Dtarget=scan1]: the picture the scanner's recognition stand-in sees, 3 units in front of the camera.
 * The backend stand-in runs on 127.0.0.1 and the settings point at it (TestBackend).
 * Prints the texts and ids of the visible views once the main looper and the network settle.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        // The user said yes to every permission the manifest names; -Dlocation is the device's last known location.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String location = System.getProperty("location");
        if (location != null) {
            String[] latLng = location.split(",");
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(Double.parseDouble(latLng[0]));
            l.setLongitude(Double.parseDouble(latLng[1]));
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        }
        // The user taps the app's icon; the launcher then hands on to -Dactivity as the app's own intent would.
        Activity activity = Robolectric.buildActivity(TravelActivityFinal.class).setup().get();
        String name = System.getProperty("activity", "TravelActivityFinal");
        Class<? extends Activity> cls = Class.forName(name.contains(".") ? name
                : "com.welrarel.android.activities." + name).asSubclass(Activity.class);
        Intent intent = new Intent(activity, cls);
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (kv.isEmpty()) continue;
            String[] p = kv.split("=", 2);
            if (p[1].equals("true") || p[1].equals("false")) intent.putExtra(p[0], Boolean.parseBoolean(p[1]));
            else intent.putExtra(p[0], p[1]);
        }
        String target = System.getProperty("target");
        if (target != null)
            ImageTracker.show(target, new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, -3, 1});
        if (cls != TravelActivityFinal.class) activity = Robolectric.buildActivity(cls, intent).setup().get();
        long end = System.currentTimeMillis() + Long.getLong("wait", 3000);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        System.out.println("== " + cls.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.findViewById(android.R.id.content), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) print(dialog.getWindow().getDecorView(), "dialog: ");
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        if (next != null) System.out.println("== started " + next);
    }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            line.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getContentDescription() != null) line.append(" [").append(v.getContentDescription()).append(']');
        if (line.length() > 0) System.out.println(indent + v.getClass().getSimpleName() + line);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
