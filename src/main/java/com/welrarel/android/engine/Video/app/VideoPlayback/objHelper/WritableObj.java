/*
 * Mutating side of an OBJ model: adds vertices, texture coordinates of one to three components,
 * normals and faces, and sets group, material and mtl file names. Objs fills a model only through
 * addVertex, addTexCoord(u, v), addNormal and the three-array addFace.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

import java.util.Collection;

public interface WritableObj {

    void addVertex(float x, float y, float z);

    void addVertex(FloatTuple vertex);

    void addTexCoord(float u, float v, float w);

    void addTexCoord(float u, float v);

    void addTexCoord(float u);

    void addTexCoord(FloatTuple texCoord);

    void addNormal(float x, float y, float z);

    void addNormal(FloatTuple normal);

    void addFaceWithTexCoords(int... vertexIndices);

    void addFaceWithNormals(int... vertexIndices);

    void addFaceWithAll(int... vertexIndices);

    void addFace(int... vertexIndices);

    void addFace(ObjFace face);

    /**
     * Objs passes null for an index array whose data it lacks, and may pass one array for all
     * three.
     */
    void addFace(int[] vertexIndices, int[] texCoordIndices, int[] normalIndices);

    void setActiveGroupNames(Collection<? extends String> groupNames);

    void setActiveMaterialGroupName(String activeMaterialGroupName);

    void setMtlFileNames(Collection<? extends String> mtlFileNames);
}
