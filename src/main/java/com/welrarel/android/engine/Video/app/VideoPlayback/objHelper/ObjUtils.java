package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

public class ObjUtils {

    // Triangles only, one index per vertex shared by its texture coordinate and normal.
    public static Obj convertToRenderable(ReadableObj input) {
        return new DefaultObj(de.javagl.obj.ObjUtils.convertToRenderable(DefaultObj.lib(input)));
    }

    private ObjUtils() {

    }
}
