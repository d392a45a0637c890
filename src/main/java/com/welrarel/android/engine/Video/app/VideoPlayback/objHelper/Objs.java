/*
 * Builds an Obj from flat indexed triangle buffers, copying vertices, optional texture coordinates
 * and normals, then adding one face per index triple.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class Objs {

    public static Obj create() {
        return new DefaultObj();
    }

    /**
     * Counts come from capacity(), not remaining(), and reads use absolute get, so buffer
     * positions are ignored and left unchanged. Vertices and normals are packed xyz, texture
     * coordinates uv. Leftover indices are dropped: 7 indices give 2 faces.
     */
    public static Obj createFromIndexedTriangleData(IntBuffer indices, FloatBuffer vertices, FloatBuffer texCoord, FloatBuffer normal) {
        final int numIndices = indices.capacity();
        final int numVertices = vertices.capacity() / 3;
        final int numTexCoords = texCoord != null ? texCoord.capacity() / 2 : 0;
        final int numNormals = normal != null ? normal.capacity() / 3 : 0;
        final int numFaces = numIndices/3;

        Obj obj = Objs.create();
        for (int i = 0; i < numVertices; ++i) {
            obj.addVertex(vertices.get(0+i*3), vertices.get(1+i*3), vertices.get(2+i*3));
        }
        for (int i = 0; i < numTexCoords; ++i) {
            obj.addTexCoord(texCoord.get(0 + i * 2), texCoord.get(1 + i * 2));
        }
        for (int i = 0; i < numNormals; ++i) {
            obj.addNormal(normal.get(0+i*3), normal.get(1+i*3), normal.get(2+i*3));
        }
        for (int i = 0; i < numFaces; ++i) {
            int[] vertexIndices = new int[] { indices.get(0+i*3), indices.get(1+i*3), indices.get(2+i*3) };
            // Texture and normal indices reuse the vertex index array, so the optional buffers
            // must be laid out per vertex; a null buffer yields null index arrays and no entries.
            int[] texCoordIndices = texCoord != null ? vertexIndices : null;
            int[] normalIndices = normal != null ? vertexIndices : null;

            obj.addFace(vertexIndices, texCoordIndices, normalIndices);
        }

        return obj;
    }

    private Objs(){

    }
}
