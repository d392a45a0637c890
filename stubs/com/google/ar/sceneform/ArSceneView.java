// Stands in for Sceneform's ArSceneView (the camera view the renderer draws the scene on): a plain
// view holding the scene and the latest device frame.
package com.google.ar.sceneform;

import android.content.Context;
import android.view.View;

import com.google.ar.core.Frame;

public class ArSceneView extends View {
    private final Scene scene = new Scene();
    private Frame frame;

    public ArSceneView(Context context) {
        super(context);
    }

    public Scene getScene() {
        return scene;
    }

    public Frame getArFrame() {
        return frame;
    }

    /** What the device does on each camera frame: keeps it and runs the scene's update listeners. */
    public void onFrame(Frame frame) {
        this.frame = frame;
        scene.update();
    }
}
