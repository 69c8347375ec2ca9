/*
 * Handles status results from StatusCheckTask on the handler's thread. Any code other than 200
 * hides the web view; 200 shows it and loads the URL.
 */
package com.quaririo.ghwwebview;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.net.HttpURLConnection;

final class WebviewHandler extends Handler {
    final GHWWebview webview;
    WebviewHandler(GHWWebview webview) {
        this.webview = webview;
    }

    @Override
    public final void handleMessage(Message msg) {
		String url = "";
		if (msg.obj != null) {
			url = String.valueOf(msg.obj);
		}
		
		// Redirect codes such as 301, and the -1 failure code, are treated as errors here as well.
		if (msg.what != HttpURLConnection.HTTP_OK) {
			Log.e("WebviewDialog", "url = " + url + " -> http status code != 200");
			if (this.webview.webView != null && this.webview.webView.getVisibility() == View.VISIBLE)
			{
				this.webview.webView.setVisibility(View.GONE);
			}
		} else {
			if (this.webview.webView != null && View.GONE == this.webview.webView.getVisibility()) {
	    		this.webview.webView.setVisibility(View.VISIBLE);
			}
    		this.webview.url = url;
    		if (this.webview.webView != null) {
    			this.webview.webView.loadUrl(this.webview.url);
    		}
		}
	}
}
