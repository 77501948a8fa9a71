// Stand-in for MPAndroidChart's Legend (a renderer; not rebuilt): keeps the settings the app gives
// it. The stand-in chart does not draw a legend.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        ABOVE_CHART_CENTER
    }

    private boolean enabled = true;
    private LegendPosition position = LegendPosition.ABOVE_CHART_CENTER;
    private float xEntrySpace;
    private float yEntrySpace;
    private float yOffset;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }
}
