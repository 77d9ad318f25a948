/*
 * Stand-in for the auto image slider library's page transformations. The SliderView stand-in
 * keeps the one it is given without drawing it.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    ZOOMOUTTRANSFORMATION
}
