package com.welrarel.android.model.PlacePoi;

/** Answer of the POI and place calls. */
public class ModelPoi {
    boolean success;
    ResultPoi result;

    public boolean getSuccessPoi() { return success; }
    public ResultPoi getResultPoi() { return result; }
}
