// Stand-in for MPAndroidChart's Easing (a renderer; not rebuilt): only the easing option name the
// app passes to animateY. The stand-in chart does not animate, so the option is only a token.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
