package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

/**
 * A vertex, texture coordinate or normal: the OBJ library's tuple under the project's name.
 */
public interface FloatTuple extends de.javagl.obj.FloatTuple {
}
