// Stand-in for MPAndroidChart's PercentFormatter (a renderer; not rebuilt): the app only creates
// one and hands it to PieData; the stand-in chart draws no value text.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {

    public PercentFormatter() {
    }
}
