package com.welrarel.android.parser.cityapi;

/** Answer of the city call. */
public class CityApi {
    boolean success;
    Result result;

    public Result getResult() { return result; }
}
