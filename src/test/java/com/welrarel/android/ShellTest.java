/*
 * Checks the launcher, TravelActivityFinal, under Robolectric. The tests cover what it writes to
 * its public statics from the device id, locale and a simulated GPS fix, and how it requests fine
 * location when the permission is denied and reads the location once it is granted. They also
 * check which screen each bottom-bar button starts.
 */
package com.welrarel.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.welrarel.android.activities.ARTab;
import com.welrarel.android.activities.NewsActivity;
import com.welrarel.android.activities.SearchActivity;
import com.welrarel.android.activities.TravelActivityFinal;
import com.welrarel.android.activities.VideoPlayback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void launcherSetsStatics() {
        Application app = RuntimeEnvironment.getApplication();
        // Device id, permission and location are set up before the activity is built, since the
        // statics are checked right after setup.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

        Robolectric.buildActivity(TravelActivityFinal.class).setup();

        assertEquals("device-1", TravelActivityFinal.device_id);
        assertEquals(Locale.getDefault().getLanguage(), TravelActivityFinal.language);
        // isARCoreSupported is -1 after setup in this environment.
        assertEquals(-1, TravelActivityFinal.isARCoreSupported);
        assertEquals(12.97, TravelActivityFinal.dLat, 1e-9);
        assertEquals(77.59, TravelActivityFinal.dLng, 1e-9);
    }

    @Test
    public void launcherAsksForLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission denied, setup must request ACCESS_FINE_LOCATION, and the test
        // captures that request to answer it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        TravelActivityFinal home = Robolectric.buildActivity(TravelActivityFinal.class).setup().get();

        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // The grant is applied to the shadow app first, then the result is delivered by hand with
        // the captured request code, as the system would after the user agrees.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(48.85, TravelActivityFinal.dLat, 1e-9);
        assertEquals(2.35, TravelActivityFinal.dLng, 1e-9);
    }

    @Test
    public void bottomBarStartsScreens() {
        TravelActivityFinal home = Robolectric.buildActivity(TravelActivityFinal.class).setup().get();
        // buttons[i] must start screens[i]; each click's started intent is taken from the shadow
        // in order.
        int[] buttons = {R.id.search, R.id.fab_main, R.id.gallery_bottom_bar, R.id.notification_bottom_bar};
        Class<?>[] screens = {SearchActivity.class, VideoPlayback.class, ARTab.class, NewsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
