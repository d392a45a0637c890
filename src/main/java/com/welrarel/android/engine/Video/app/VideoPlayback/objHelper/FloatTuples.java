package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

public class FloatTuples {

    // The components separated by spaces, as a "v", "vt" or "vn" line carries them.
    public static String createString(FloatTuple tuple) {
        return de.javagl.obj.FloatTuples.createString(tuple);
    }

    private FloatTuples() {

    }
}
