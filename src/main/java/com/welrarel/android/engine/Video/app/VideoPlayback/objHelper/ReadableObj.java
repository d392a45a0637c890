/*
 * Read-only view of an OBJ model: counts with indexed getters for vertices, texture coordinates,
 * normals and faces, groups and material groups by index or name, and the names active for a face.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

import java.util.List;
import java.util.Set;

public interface ReadableObj {

    List<String> getMtlFileNames();

    int getNumVertices();

    FloatTuple getVertex(int index);

    int getNumTexCoords();

    FloatTuple getTexCoord(int index);

    int getNumNormals();

    FloatTuple getNormal(int index);

    int getNumFaces();

    ObjFace getFace(int index);

    int getNumGroups();

    ObjGroup getGroup(int index);

    ObjGroup getGroup(String name);

    int getNumMaterialGroups();

    ObjGroup getMaterialGroup(int index);

    ObjGroup getMaterialGroup(String name);

    Set<String> getActivatedGroupNames(ObjFace face);

    String getActivatedMaterialGroupName(ObjFace face);
}
