// Stands in for ARCore's Frame: one camera frame of the device; here it answers every hit test
// with the hits it was made with.
package com.google.ar.core;

import java.util.Arrays;
import java.util.List;

public class Frame {
    private final List<HitResult> hits;

    public Frame(HitResult... hits) {
        this.hits = Arrays.asList(hits);
    }

    public List<HitResult> hitTest(float x, float y) {
        return hits;
    }
}
