package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

public class ObjFaces {

    // The "f" line of the face (indices counted from 1).
    public static String createString(ObjFace face) {
        return de.javagl.obj.ObjFaces.createString(face);
    }

    private ObjFaces() {

    }
}
