// Stand-in for AndroidPdfViewer's DefaultScrollHandle (a renderer; not rebuilt): the app only
// creates one and hands it to the configurator; the stand-in PDFView draws no scroll handle.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    private final Context context;

    public DefaultScrollHandle(Context context) {
        this.context = context;
    }
}
