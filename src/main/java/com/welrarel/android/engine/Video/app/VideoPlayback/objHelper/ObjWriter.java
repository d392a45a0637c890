/*
 * Serializes a ReadableObj as Wavefront OBJ text: an optional mtllib line, then every v, vt and vn
 * line in index order, then each face with any g and usemtl lines the model reports for it. Tuples
 * and faces are formatted by FloatTuples and ObjFaces, and the model is only read. The writer is
 * flushed at the end but not closed, so the caller keeps ownership of the stream.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ObjWriter {

    public static void write(final ReadableObj obj, OutputStream outputStream) throws IOException {
        // The wrapper uses the platform default charset and is not closed; the final flush in the
        // other overload empties its buffer.
        write(obj, new OutputStreamWriter(outputStream));
    }

    public static void write(final ReadableObj obj, Writer writer) throws IOException {
        List<String> mtlFileNames = obj.getMtlFileNames();
        // An empty list writes no mtllib line; several names share one line, separated by spaces.
        if (!mtlFileNames.isEmpty()) {
            writer.write("mtllib ");
            for (int i = 0; i < mtlFileNames.size(); ++i) {
                if (i > 0) {
                    writer.write(" ");
                }
                writer.write(mtlFileNames.get(i));
            }
            writer.write("\n");
        }

        for (int i = 0; i < obj.getNumVertices(); ++i) {
            writer.write("v " + FloatTuples.createString(obj.getVertex(i)) + "\n");
        }
        for (int i = 0; i < obj.getNumTexCoords(); ++i) {
            writer.write("vt " + FloatTuples.createString(obj.getTexCoord(i)) + "\n");
        }
        for (int i = 0; i < obj.getNumNormals(); ++i) {
            writer.write("vn " + FloatTuples.createString(obj.getNormal(i)) + "\n");
        }

        // Stays true until the first face with a non-null group set has been handled.
        boolean isAllFacesWrittenInOneGroup = true;
        for (int i = 0; i < obj.getNumFaces(); ++i) {
            ObjFace face = obj.getFace(i);

            Set<String> activeGroupNames = obj.getActivatedGroupNames(face);
            if (activeGroupNames != null) {
                boolean currentGroupsIsDefaultGroup = activeGroupNames.equals(Collections.singleton("default"));
                // Only a first group set equal to exactly {default} is left out: face 0 in
                // {default} writes no g line, but a later face in {default} does. Each name is
                // followed by a space.
                if (!isAllFacesWrittenInOneGroup || !currentGroupsIsDefaultGroup) {
                    writer.write("g ");
                    for (String activeGroupName : activeGroupNames) {
                        writer.write(activeGroupName);
                        writer.write(" ");
                    }
                    writer.write("\n");
                }
                isAllFacesWrittenInOneGroup = false;
            }

            String activeMaterialGroupName = obj.getActivatedMaterialGroupName(face);
            if (activeMaterialGroupName != null) {
                writer.write("usemtl " + activeMaterialGroupName + "\n");
            }

            writer.write(ObjFaces.createString(face) + "\n");
        }

        writer.flush();
    }

    private ObjWriter() {

    }
}
