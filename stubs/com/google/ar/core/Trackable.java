// Stands in for ARCore's Trackable: something the device tracks in the world.
package com.google.ar.core;

public interface Trackable {
}
