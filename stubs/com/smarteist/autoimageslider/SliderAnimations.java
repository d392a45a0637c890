// Stand-in for the image slider library (com.smarteist.autoimageslider): the page animations the app names.
package com.smarteist.autoimageslider;

public enum SliderAnimations { ZOOMOUTTRANSFORMATION }
