// Stand-in for MPAndroidChart's Highlight (a renderer; not rebuilt): only a type for the
// selection listener's signature; the stand-in chart never selects anything.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
