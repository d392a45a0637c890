// Stands in for ARCore's HitResult: where a ray from the screen met a trackable.
package com.google.ar.core;

public class HitResult {
    private final Trackable trackable;

    public HitResult(Trackable trackable) {
        this.trackable = trackable;
    }

    public Trackable getTrackable() {
        return trackable;
    }

    public Anchor createAnchor() {
        return new Anchor();
    }
}
