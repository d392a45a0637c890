package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

/**
 * A face of an Obj: the OBJ library's face under the project's name.
 */
public interface ObjFace extends de.javagl.obj.ObjFace {
}
