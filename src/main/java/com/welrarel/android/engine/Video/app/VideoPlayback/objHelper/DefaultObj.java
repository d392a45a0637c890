/*
 * Adapts the de.javagl.obj library's Obj to this package's Obj interface by holding one library
 * object and passing each call to it. FloatTuple, ObjFace and ObjGroup here extend the library
 * interfaces, so library results are wrapped in dynamic proxies whose handler forwards every call
 * to the wrapped object. Faces passed in are unwrapped before group lookups. ObjData and ObjUtils
 * reach the library object through lib, and ObjReader builds instances through the package
 * constructor.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.objHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Forwards every call to an OBJ library Obj; tuples, faces and groups are handed out as proxies
 * of the project's interfaces.
 */
public class DefaultObj implements Obj {

    /**
     * Holds all the data; every read and write goes to this object.
     */
    private final de.javagl.obj.Obj obj;

    public DefaultObj() {
        // Starts from an empty library Obj.
        this(de.javagl.obj.Objs.create());
    }

    DefaultObj(de.javagl.obj.Obj obj) {
        this.obj = obj;
    }

    // The library object behind an Obj of this package, for ObjData and ObjUtils.
    static de.javagl.obj.Obj lib(ReadableObj obj) {
        // Any ReadableObj that is not a DefaultObj makes the cast throw ClassCastException, and
        // null ends in a NullPointerException.
        return ((DefaultObj) obj).obj;
    }

    private static <T> T wrap(Class<T> type, Object target) {
        // A null library result stays null rather than becoming a proxy. The proxy implements only
        // the project interface, but that interface extends the library one, so the proxy can be
        // passed back to library methods and its calls still reach the original.
        return target == null ? null : type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new Forward(target)));
    }

    // The library face behind a face handed out here, so the group lookups find it.
    private static de.javagl.obj.ObjFace unwrap(ObjFace face) {
        // Any Proxy here is expected to carry a Forward handler; one with another handler fails
        // the cast. A face that is not a proxy is handed on as it is.
        return face instanceof Proxy ? (de.javagl.obj.ObjFace) ((Forward) Proxy.getInvocationHandler(face)).target : face;
    }

    /**
     * Handler behind every proxy made by wrap. It runs the same Method on the target, which works
     * because the target implements every method the proxied interface declares or inherits.
     */
    private static class Forward implements InvocationHandler {
        final Object target;

        Forward(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrows the target's own exception, so callers never see reflection's wrapper.
                throw e.getCause();
            }
        }
    }

    public List<String> getMtlFileNames() { return obj.getMtlFileNames(); }
    public int getNumVertices() { return obj.getNumVertices(); }
    /**
     * Each call builds a new proxy, so two calls for the same index return different objects over
     * one library tuple.
     */
    public FloatTuple getVertex(int index) { return wrap(FloatTuple.class, obj.getVertex(index)); }
    public int getNumTexCoords() { return obj.getNumTexCoords(); }
    public FloatTuple getTexCoord(int index) { return wrap(FloatTuple.class, obj.getTexCoord(index)); }
    public int getNumNormals() { return obj.getNumNormals(); }
    public FloatTuple getNormal(int index) { return wrap(FloatTuple.class, obj.getNormal(index)); }
    public int getNumFaces() { return obj.getNumFaces(); }
    public ObjFace getFace(int index) { return wrap(ObjFace.class, obj.getFace(index)); }
    public int getNumGroups() { return obj.getNumGroups(); }
    public ObjGroup getGroup(int index) { return wrap(ObjGroup.class, obj.getGroup(index)); }
    public ObjGroup getGroup(String name) { return wrap(ObjGroup.class, obj.getGroup(name)); }
    public int getNumMaterialGroups() { return obj.getNumMaterialGroups(); }
    public ObjGroup getMaterialGroup(int index) { return wrap(ObjGroup.class, obj.getMaterialGroup(index)); }
    public ObjGroup getMaterialGroup(String name) { return wrap(ObjGroup.class, obj.getMaterialGroup(name)); }
    /**
     * Accepts faces from getFace as well as plain library faces.
     */
    public Set<String> getActivatedGroupNames(ObjFace face) { return obj.getActivatedGroupNames(unwrap(face)); }
    public String getActivatedMaterialGroupName(ObjFace face) { return obj.getActivatedMaterialGroupName(unwrap(face)); }

    /**
     * Writes go straight to the library object; tuple and face arguments are passed as they are,
     * proxies included.
     */
    public void addVertex(float x, float y, float z) { obj.addVertex(x, y, z); }
    public void addVertex(FloatTuple vertex) { obj.addVertex(vertex); }
    public void addTexCoord(float u, float v, float w) { obj.addTexCoord(u, v, w); }
    public void addTexCoord(float u, float v) { obj.addTexCoord(u, v); }
    public void addTexCoord(float u) { obj.addTexCoord(u); }
    public void addTexCoord(FloatTuple texCoord) { obj.addTexCoord(texCoord); }
    public void addNormal(float x, float y, float z) { obj.addNormal(x, y, z); }
    public void addNormal(FloatTuple normal) { obj.addNormal(normal); }
    public void addFaceWithTexCoords(int... vertexIndices) { obj.addFaceWithTexCoords(vertexIndices); }
    public void addFaceWithNormals(int... vertexIndices) { obj.addFaceWithNormals(vertexIndices); }
    public void addFaceWithAll(int... vertexIndices) { obj.addFaceWithAll(vertexIndices); }
    public void addFace(int... vertexIndices) { obj.addFace(vertexIndices); }
    public void addFace(ObjFace face) { obj.addFace(face); }
    public void addFace(int[] vertexIndices, int[] texCoordIndices, int[] normalIndices) { obj.addFace(vertexIndices, texCoordIndices, normalIndices); }
    public void setActiveGroupNames(Collection<? extends String> groupNames) { obj.setActiveGroupNames(groupNames); }
    public void setActiveMaterialGroupName(String activeMaterialGroupName) { obj.setActiveMaterialGroupName(activeMaterialGroupName); }
    public void setMtlFileNames(Collection<? extends String> mtlFileNames) { obj.setMtlFileNames(mtlFileNames); }
}
