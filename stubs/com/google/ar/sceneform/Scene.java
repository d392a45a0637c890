// Stands in for Sceneform's Scene: the node tree, with listeners called on each frame.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

public class Scene extends NodeParent {
    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    private final List<OnUpdateListener> listeners = new ArrayList<>();

    public void addOnUpdateListener(OnUpdateListener l) {
        listeners.add(l);
    }

    public void removeOnUpdateListener(OnUpdateListener l) {
        listeners.remove(l);
    }

    void update() {
        for (OnUpdateListener l : new ArrayList<>(listeners)) l.onUpdate(new FrameTime());
    }
}
