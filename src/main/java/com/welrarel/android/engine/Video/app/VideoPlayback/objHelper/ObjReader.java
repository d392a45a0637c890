/*
 * Parses OBJ text from a stream with the library reader and wraps the result in a DefaultObj.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

import java.io.IOException;
import java.io.InputStream;

public class ObjReader {

    public static Obj read(InputStream inputStream) throws IOException {
        return new DefaultObj(de.javagl.obj.ObjReader.read(inputStream));
    }

    private ObjReader() {

    }
}
