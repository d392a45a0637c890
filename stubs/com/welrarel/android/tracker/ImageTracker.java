// Stands in for the picture-recognition engine (a camera and tracker that can't be had here):
// what it "sees" (the target id in view and its pose, or nothing) is set by the run or a test through show() and hide().
package com.welrarel.android.tracker;

public class ImageTracker {
    public interface Listener {
        void onTargetFound(String targetId);

        void onTargetLost();
    }

    static Listener listener;
    static String targetId;
    static float[] pose;

    public static void setListener(Listener l) {
        listener = l;
    }

    /** The target in view; found when the id changes or after hide. */
    public static void show(String id, float[] p) {
        boolean found = pose == null || !id.equals(targetId);
        targetId = id;
        pose = p;
        if (found && listener != null) listener.onTargetFound(id);
    }

    public static void hide() {
        boolean lost = pose != null;
        pose = null;
        if (lost && listener != null) listener.onTargetLost();
    }

    public static String getTargetId() {
        return targetId;
    }

    public static float[] getPose() {
        return pose;
    }
}
