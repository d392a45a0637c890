/*
 * Joins the read and write interfaces; DefaultObj implements it.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

public interface Obj extends ReadableObj, WritableObj {
}
