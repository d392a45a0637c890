/*
 * Static helpers that return the library's index and coordinate buffers for an Obj of this
 * package. Each unwraps its argument through DefaultObj.lib, so the argument must be a DefaultObj.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * The buffers a renderable Obj is drawn from, taken out by the OBJ library.
 */
public class ObjData {

    public static IntBuffer getFaceVertexIndices(ReadableObj obj) {
        return de.javagl.obj.ObjData.getFaceVertexIndices(DefaultObj.lib(obj));
    }

    public static int[] getFaceVertexIndicesArray(ReadableObj obj) {
        return de.javagl.obj.ObjData.getFaceVertexIndicesArray(DefaultObj.lib(obj));
    }

    public static FloatBuffer getVertices(ReadableObj obj) {
        return de.javagl.obj.ObjData.getVertices(DefaultObj.lib(obj));
    }

    /**
     * dimensions sets how many components each texture coordinate gets in the buffer, for example
     * 2 for u and v.
     */
    public static FloatBuffer getTexCoords(ReadableObj obj, int dimensions) {
        return de.javagl.obj.ObjData.getTexCoords(DefaultObj.lib(obj), dimensions);
    }

    private ObjData() {

    }
}
