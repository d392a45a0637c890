// Stands in for ARCore's Anchor: a fixed point in the world.
package com.google.ar.core;

public class Anchor {
}
