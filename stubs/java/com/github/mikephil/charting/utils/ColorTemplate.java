// Stand-in for MPAndroidChart's ColorTemplate (a renderer; not rebuilt): only the holo blue
// colour the app asks for.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
