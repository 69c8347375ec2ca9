/*
 * Drives the web view's progress bar from load progress: a value of 100 hides it, and any lower
 * value shows it and sets its fill.
 */
package com.quaririo.ghwwebview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final public class ProgressChromeClient extends WebChromeClient {
    final GHWWebview webview;

    public ProgressChromeClient(GHWWebview webview) {
        this.webview = webview;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        if (progress == 100) {
            this.webview.progressBar.setVisibility(View.GONE);
        } else {
            if (this.webview.progressBar.getVisibility() == View.GONE) {
                this.webview.progressBar.setVisibility(View.VISIBLE);
            }
            // Progress runs from 0 to 100, and the bar's default maximum is 100, so a value of 40
            // fills it to 40 percent.
            this.webview.progressBar.setProgress(progress);
        }
        super.onProgressChanged(view, progress);
    }
}
