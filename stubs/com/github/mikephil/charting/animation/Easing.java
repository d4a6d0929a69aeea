// Stand-in for MPAndroidChart's Easing (library not served): the names of the animation curves.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        Linear
    }
}
