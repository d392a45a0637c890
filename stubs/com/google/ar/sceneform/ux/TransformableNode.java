// Stands in for Sceneform's TransformableNode: a node the user can select and move.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

public class TransformableNode extends Node {
    private final TransformationSystem system;

    public TransformableNode(TransformationSystem system) {
        this.system = system;
    }

    public boolean select() {
        system.selected = this;
        return true;
    }
}
