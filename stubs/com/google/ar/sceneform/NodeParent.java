// Stands in for Sceneform's NodeParent: what nodes hang from.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

public class NodeParent {
    final List<Node> children = new ArrayList<>();

    public List<Node> getChildren() {
        return children;
    }
}
