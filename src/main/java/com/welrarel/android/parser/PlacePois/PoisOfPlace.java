package com.welrarel.android.parser.PlacePois;

/** Answer of the place POIs call. */
public class PoisOfPlace {
    boolean success;
    Result result;

    public Result getResult() { return result; }
}
