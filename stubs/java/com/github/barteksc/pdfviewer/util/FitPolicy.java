// Stand-in for AndroidPdfViewer's FitPolicy (a renderer; not rebuilt): the one policy the app
// passes to the configurator.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH
}
