/*
 * Sends a fire-and-forget POST to analytics/{id}, with the device id as a query parameter, through
 * the shared Retrofit client. The response and any failure are ignored.
 */
package com.welrarel.android.utils;

import android.content.Context;

import com.welrarel.android.activities.TravelActivityFinal;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Reports a view (a POI's analytics id or a screen name) to the backend. */
public class AnalyticsAPI {
    interface Hit {
        @POST("analytics/{id}")
        Call<ResponseBody> hit(@Path("id") String id, @Query("deviceId") String deviceId);
    }

    public static void analytics(Context context, String analyticsId) {
        // A null id sends nothing.
        if (analyticsId == null) return;
        // The device id is read from the static field at call time, so it must be set before the
        // first report.
        APIClient.getClient().create(Hit.class).hit(analyticsId, TravelActivityFinal.device_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }
}
