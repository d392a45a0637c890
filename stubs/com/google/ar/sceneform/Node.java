// Stands in for Sceneform's Node: a thing in the 3D scene that may show a renderable.
package com.google.ar.sceneform;

import com.google.ar.sceneform.rendering.ModelRenderable;

public class Node extends NodeParent {
    private ModelRenderable renderable;

    public void setParent(NodeParent parent) {
        parent.children.add(this);
    }

    public void setRenderable(ModelRenderable renderable) {
        this.renderable = renderable;
    }

    public ModelRenderable getRenderable() {
        return renderable;
    }
}
