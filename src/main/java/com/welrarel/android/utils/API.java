/*
 * Declares the backend endpoints as Retrofit calls. Each method's path segment and query values
 * come from its parameters. The POI and place calls also send an Authorization header, passed
 * exactly as the caller gives it.
 */
package com.welrarel.android.utils;

import com.welrarel.android.model.PlacePoi.ModelPoi;
import com.welrarel.android.parser.PlacePois.PoisOfPlace;
import com.welrarel.android.parser.cityapi.CityApi;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The app backend's calls. */
public interface API {
    @GET("city/{id}")
    Call<CityApi> city(@Path("id") String id, @Query("lat") double lat, @Query("lng") double lng);

    /**
     * Retrofit leaves a null deviceId or language out of the query string instead of sending an
     * empty value.
     */
    @GET("poi/{id}")
    Call<ModelPoi> poiList(@Path("id") String id, @Query("lat") double lat, @Query("lng") double lng,
                           @Query("deviceId") String deviceId, @Query("language") String language,
                           @Header("Authorization") String auth);

    @GET("poi/nearby")
    Call<ModelPoi> poiNearby(@Query("lat") double lat, @Query("lng") double lng, @Query("deviceId") String deviceId,
                             @Query("language") String language, @Header("Authorization") String auth,
                             @Query("radius") double radius);

    @GET("place/{id}")
    Call<ModelPoi> place(@Path("id") String id, @Query("deviceId") String deviceId, @Query("language") String language,
                         @Query("lat") double lat, @Query("lng") double lng, @Header("Authorization") String auth);

    /**
     * skip and limit page through the results: with limit 20, the third page uses skip 40. The
     * total to stop at comes back in Result.getCount.
     */
    @GET("place/{id}/pois")
    Call<PoisOfPlace> placePoi(@Path("id") String id, @Query("language") String language, @Query("lat") double lat,
                               @Query("lng") double lng, @Query("skip") int skip, @Query("limit") int limit,
                               @Header("Authorization") String auth);
}
