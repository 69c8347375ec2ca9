/*
 * Reacts to page events from the dialog's web view. A page start shows the loading dialog, and a
 * page finish dismisses it and sends the URL to the Lua callback. Loads are either kept in the
 * view or handed to other apps.
 */
package com.quaririo.ghwwebview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DialogWebViewClient extends WebViewClient {
    final GHWWebview webview;

    DialogWebViewClient(GHWWebview webview) {
        this.webview = webview;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Log.d("WebviewDialog", "onPageFinished URL: " + url);
        super.onPageFinished(view, url);

        if (this.webview.loadingDialog != null && this.webview.loadingDialog.isShowing()) {
            this.webview.loadingDialog.dismiss();
        }

        // The id is the static one set by the latest loadUrl, so every finished page reports to
        // the callback of the most recent load. The call is queued on the GL thread.
        GHWWebview.callLua(GHWWebview.luaCallbackId, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("WebviewDialog", "onPageStarted URL: " + url);
        super.onPageStarted(view, url, favicon);

        // The dialog is null unless build created it, and build does that only when loadingEnabled
        // is set.
        if (this.webview.loadingDialog != null) {
            this.webview.loadingDialog.show();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.webview.notifyError();
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load on any certificate error instead of continuing it.
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    /**
     * http and https links are loaded in this same view and consumed, so they load once. Other
     * schemes are handed to an ACTION_VIEW intent and consumed. A scheme with no handler just logs
     * the exception.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("WebviewDialog", "Redirect URL: " + url);

        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url);
        } else {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The context is the activity that ShowDialogTask passed in. A scheme that no app
                // handles throws, and the exception is caught below.
                this.webview.context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return true;
    }
}
