// Stands in for ARCore's Plane: a flat surface the device found.
package com.google.ar.core;

public class Plane implements Trackable {
}
