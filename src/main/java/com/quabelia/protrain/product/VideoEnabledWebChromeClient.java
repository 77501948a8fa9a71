/*
 * Moves a page's full-screen video into a separate container and back. When the WebView offers its
 * custom view, the view is stored, the normal content is hidden, and the view fills
 * activityVideoView. When the WebView asks to hide it, the view is removed, the normal content
 * returns, and the WebView is answered through the stored callback. Both show overloads take the
 * same path. The optional listener hears true on entry and false on exit.
 */
package com.quabelia.protrain.product;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient that shows a video full screen: the custom view the WebView hands over is put in
 * videoLayout while nonVideoLayout is hidden, and the callback is told when this starts and ends.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient
{
    public interface ToggledFullscreenCallback
    {
        void toggledFullscreen(boolean fullscreen);
    }

    private View activityNonVideoView;
    private ViewGroup activityVideoView;
    private View loadingView;

    private View videoViewContainer;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView)
    {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback)
    {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        // Kept until onHideCustomView so the same view can be removed and its callback answered; a
        // non-null videoViewContainer is what marks full screen as active.
        videoViewContainer = view;
        videoViewCallback = callback;

        activityNonVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.addView(videoViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);

        if (toggledFullscreenCallback != null)
        {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
    {
        // The requested orientation is ignored, so both overloads behave the same.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView()
    {
        // A hide without a prior show, or a second hide, returns here without touching visibility
        // or firing the listener.
        if (videoViewContainer == null)
        {
            return;
        }
        activityVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.removeView(videoViewContainer);
        activityNonVideoView.setVisibility(View.VISIBLE);

        if (videoViewCallback != null)
        {
            // Tells the WebView the custom view is gone; clearing both fields right after makes
            // any repeated hide a no-op.
            videoViewCallback.onCustomViewHidden();
        }
        videoViewContainer = null;
        videoViewCallback = null;

        if (toggledFullscreenCallback != null)
        {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView()
    {
        // The given loadingView is made visible each time it is requested; without one, the
        // superclass default is returned.
        if (loadingView != null)
        {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }
}
