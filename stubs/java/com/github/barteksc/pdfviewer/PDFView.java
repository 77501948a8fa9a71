// Stand-in for AndroidPdfViewer's PDFView (a renderer; not rebuilt): a View whose Configurator
// keeps the chained settings; load() reads the PDF's bytes and counts its pages (each "/Type /Page"
// or "/Type/Page" not followed by "s"), and onDraw plainly writes the page count (or an error).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PDFView extends View {

    private static final String TAG = "PDFView";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private boolean loaded;
    private String error;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(null, stream);
    }

    private void loadBytes(byte[] bytes, int defaultPage) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        pageCount = countPages(text, "/Type /Page") + countPages(text, "/Type/Page");
        currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
        loaded = true;
        error = null;
        invalidate();
    }

    private void loadFailed(String message) {
        Log.e(TAG, "cannot load PDF: " + message);
        pageCount = 0;
        currentPage = 0;
        loaded = false;
        error = message;
        invalidate();
    }

    private static int countPages(String text, String marker) {
        int count = 0;
        int at = text.indexOf(marker);
        while (at >= 0) {
            int next = at + marker.length();
            if (next >= text.length() || text.charAt(next) != 's') {
                count++;
            }
            at = text.indexOf(marker, next);
        }
        return count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded && error == null) {
            return;
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(16f * getResources().getDisplayMetrics().density);
        String line = loaded ? "PDF: page " + (currentPage + 1) + " of " + pageCount
                : "PDF could not be read: " + error;
        canvas.drawText(line, getPaddingLeft() + 8f, getPaddingTop() + paint.getTextSize() + 8f, paint);
    }

    public class Configurator {

        private final File file;
        private final InputStream stream;
        private int defaultPage;
        private boolean annotationRendering;
        private DefaultScrollHandle scrollHandle;
        private int spacing;
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;

        private Configurator(File file, InputStream stream) {
            this.file = file;
            this.stream = stream;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enabled) {
            this.annotationRendering = enabled;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            this.scrollHandle = handle;
            return this;
        }

        public Configurator spacing(int spacingDp) {
            this.spacing = spacingDp;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            this.pageFitPolicy = policy;
            return this;
        }

        /** Reads the whole PDF now (plainly, on the calling thread) and counts its pages. */
        public void load() {
            InputStream in = stream;
            try {
                if (in == null && file != null) {
                    in = new FileInputStream(file);
                }
                if (in == null) {
                    loadFailed("no PDF source");
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                loadBytes(out.toByteArray(), defaultPage);
            } catch (IOException e) {
                loadFailed(e.toString());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                        // nothing more to do
                    }
                }
            }
        }
    }
}
