// Stands in for Sceneform's TransformationSystem: gestures that move the selected node.
package com.google.ar.sceneform.ux;

public class TransformationSystem {
    TransformableNode selected;

    public TransformableNode getSelectedNode() {
        return selected;
    }
}
