package com.welrarel.android.utils;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit for the backend; the base URL is the system property welrarel.api.url. */
public class APIClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        String url = System.getProperty("welrarel.api.url", "https://api.travelar.example/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url))
            retrofit = new Retrofit.Builder().baseUrl(url)
                    // callbacks on the main thread, as Retrofit does on a device
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                    .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }
}
