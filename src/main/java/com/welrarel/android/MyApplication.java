/*
 * Passes the application context and a screen name on to AnalyticsAPI.analytics.
 */
package com.welrarel.android;

import android.app.Application;

import com.welrarel.android.utils.AnalyticsAPI;

public class MyApplication extends Application {

    public void analytics(String screen) {
        AnalyticsAPI.analytics(this, screen);
    }
}
