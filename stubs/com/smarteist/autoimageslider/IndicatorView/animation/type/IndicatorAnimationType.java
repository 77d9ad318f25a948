/*
 * Stand-in for the auto image slider library's indicator animation types. The SliderView
 * stand-in keeps the type it is given without animating the dots.
 */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    SWAP
}
