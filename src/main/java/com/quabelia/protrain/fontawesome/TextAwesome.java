package com.quabelia.protrain.fontawesome;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.TextView;

/**
 * TextView whose typeface is always the icon font bundled in the app assets.
 */
public class TextAwesome extends TextView {

    /**
     * Cache key for the one font file; the cache holds up to 12 entries, though only this one is
     * ever put.
     */
    private static final String NAME = "FONTAWESOME";

    public TextAwesome(Context context) {
        super(context);
        init();
    }

    public TextAwesome(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextAwesome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Shared by all instances so the font file is loaded from assets once, not once per view.
     */
    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<>(12);

    /**
     * All three constructors call this, so every instance gets the icon font however it is
     * created.
     */
    public void init() {
        Typeface tf = sTypefaceCache.get(NAME);

        if (tf == null) {
            tf = Typeface.createFromAsset(getContext().getAssets(), "hp-pt-icons.ttf");

            sTypefaceCache.put(NAME, tf);
        }

        setTypeface(tf);
    }
}
