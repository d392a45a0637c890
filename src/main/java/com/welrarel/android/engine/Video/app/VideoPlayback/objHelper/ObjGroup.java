package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

/**
 * A named group of faces ("g" or "usemtl"): the OBJ library's group under the project's name.
 */
public interface ObjGroup extends de.javagl.obj.ObjGroup {
}
