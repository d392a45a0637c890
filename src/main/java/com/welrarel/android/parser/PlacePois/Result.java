package com.welrarel.android.parser.PlacePois;

import com.welrarel.android.model.PlacePoi.ResultPoi;

import java.util.List;

/** One page of a place's POIs and their total count. */
public class Result {
    List<ResultPoi> pois;
    Integer count;

    public List<ResultPoi> getPois() { return pois; }
    public Integer getCount() { return count; }
}
