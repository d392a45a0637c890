// Stands in for Sceneform's FrameTime: the timing of one rendered frame.
package com.google.ar.sceneform;

public class FrameTime {
}
