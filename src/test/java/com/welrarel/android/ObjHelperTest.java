/*
 * Reads a small OBJ text through ObjReader into an Obj, then checks it two ways: converted with
 * ObjUtils.convertToRenderable and flattened by ObjData into index, vertex and texture buffers, or
 * written by ObjWriter and read back. The read and write helpers wrap those streams, and the last
 * test builds an Obj from raw indexed triangle buffers with Objs instead.
 */
package com.welrarel.android;

import static org.junit.Assert.*;

import com.welrarel.android.engine.Video.app.VideoPlayback.objHelper.*;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ObjHelperTest {

    // Two quads sharing vertices 2 and 5, which carry other texture coordinates in the second quad.
    static final String OBJ = "mtllib m.mtl\n"
            + "v 0 0 0\nv 1 0 0\nv 2 0 0\nv 0 1 0\nv 1 1 0\nv 2 1 0\n"
            + "vt 0 0\nvt 1 0\nvt 0 1\nvt 1 1\nvn 0 0 1\n"
            + "g a\nusemtl red\nf 1/1/1 2/2/1 5/4/1 4/3/1\n"
            + "g b\nusemtl blue\nf 2/1/1 3/2/1 6/4/1 5/3/1\n";

    static Obj read(String text) throws Exception {
        return ObjReader.read(new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    static String write(Obj obj) throws Exception {
        StringWriter w = new StringWriter();
        ObjWriter.write(obj, w);
        return w.toString();
    }

    @Test
    public void renderableBuffers() throws Exception {
        // After conversion the two quads count as four faces, and the index buffer holds 12
        // entries, three per face.
        Obj obj = ObjUtils.convertToRenderable(read(OBJ));
        IntBuffer indices = ObjData.getFaceVertexIndices(obj);
        FloatBuffer vertices = ObjData.getVertices(obj);
        FloatBuffer texCoords = ObjData.getTexCoords(obj, 2);
        assertEquals(4, obj.getNumFaces());
        assertEquals(12, ObjData.getFaceVertexIndicesArray(obj).length);
        assertEquals(12, indices.capacity());
        // One vertex, and one texture coordinate with it, per index value.
        assertEquals(obj.getNumVertices() * 3, vertices.capacity());
        assertEquals(obj.getNumVertices() * 2, texCoords.capacity());
        // Each index becomes an "x,y:u,v" key. The eight distinct keys show that vertices 2 and 5
        // each appear twice, once per texture coordinate; for example, (1,0) pairs with (1,0) in
        // group a and with (0,0) in group b.
        Set<String> corners = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            int k = indices.get(i);
            corners.add(vertices.get(k * 3) + "," + vertices.get(k * 3 + 1) + ":" + texCoords.get(k * 2) + "," + texCoords.get(k * 2 + 1));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("0.0,0.0:0.0,0.0", "1.0,0.0:1.0,0.0", "1.0,1.0:1.0,1.0",
                "0.0,1.0:0.0,1.0", "1.0,0.0:0.0,0.0", "2.0,0.0:1.0,0.0", "2.0,1.0:1.0,1.0", "1.0,1.0:0.0,1.0")), corners);
    }

    @Test
    public void writeAndReadBack() throws Exception {
        Obj obj = read(OBJ);
        // The writer prints numbers as floats ("2" becomes "2.0") and ends a group line with a
        // space, so the expected lines use exactly that form.
        String text = write(obj);
        for (String line : new String[] { "mtllib m.mtl\n", "v 2.0 1.0 0.0\n", "vt 1.0 1.0\n", "vn 0.0 0.0 1.0\n",
                "g b \n", "usemtl blue\n", "f 2/1/1 3/2/1 6/4/1 5/3/1\n" }) {
            assertTrue(line, text.contains(line));
        }
        Obj back = read(text);
        // Writing the re-read model gives the same text, so the written form survives a second
        // read and write unchanged.
        assertEquals(text, write(back));
        assertEquals(6, back.getNumVertices());
        assertEquals(2, back.getNumFaces());
        assertEquals("red", back.getActivatedMaterialGroupName(back.getFace(0)));
        assertEquals(1, back.getGroup("b").getNumFaces());
    }

    @Test
    public void fromIndexedTriangles() {
        // Seven indices give the triangles (0,1,2) and (2,3,0); the trailing 1 forms no third
        // face, as the face count of 2 shows.
        IntBuffer indices = IntBuffer.wrap(new int[] { 0, 1, 2, 2, 3, 0, 1 });
        FloatBuffer vertices = FloatBuffer.wrap(new float[] { 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0 });
        FloatBuffer texCoords = FloatBuffer.wrap(new float[] { 0, 0, 1, 0, 1, 1, 0, 1 });
        Obj obj = Objs.createFromIndexedTriangleData(indices, vertices, texCoords, null);
        assertEquals(2, obj.getNumFaces());
        assertEquals(4, obj.getNumVertices());
        assertEquals(4, obj.getNumTexCoords());
        ObjFace face = obj.getFace(1);
        // Face 1 is (2,3,0), so its second corner is vertex 3, and the texture index is 3 too
        // because both buffers are addressed by the same index.
        assertEquals(3, face.getVertexIndex(1));
        assertEquals(3, face.getTexCoordIndex(1));
        assertFalse(face.containsNormalIndices());
        assertEquals(1f, obj.getVertex(2).getY(), 0);
    }
}
