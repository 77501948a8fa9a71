package com.quabelia.protrain.product;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that plays HTML5 video; going full screen is handled by its
 * VideoEnabledWebChromeClient.
 */
public class VideoEnabledWebView extends WebView
{
    public VideoEnabledWebView(Context context)
    {
        super(context);
        // Both constructors enable JavaScript, so a view inflated from XML behaves like one
        // created in code.
        getSettings().setJavaScriptEnabled(true);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
