// Stand-in for the image slider library (com.smarteist.autoimageslider): the indicator animation kinds the app names.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType { WORM }
