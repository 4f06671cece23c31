/*
 * Forwards a WebView's load progress, an int from 0 to 100, to the ProgressListener given at
 * construction before the base class handles it, and ignores touch icon URLs.
 */
package com.dalravik.kannadadictionary;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {

     public interface ProgressListener {
        void onUpdateProgress(int progressValue);
    }

    private ProgressListener mListener;

    /**
     * The listener must not be null, since every progress change calls it.
     */
    public MyWebChromeClient(ProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Notify Progress Update
        mListener.onUpdateProgress(progress);
        // Notify Other Listener
        super.onProgressChanged(view, progress);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
    }
}
