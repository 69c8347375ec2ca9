/*
 * Runs on a worker thread and does the HEAD check for one URL. It posts the status as what and the
 * URL as obj to the web view's handler.
 */
package com.quaririo.ghwwebview;

import android.os.Message;

final class StatusCheckTask implements Runnable {
    final GHWWebview webview;
    private final String url;

    StatusCheckTask(GHWWebview webview, String url) {
        this.webview = webview;
        this.url = url;
    }

    @Override
    public final void run() {
    	Message msg = new Message();
    	msg.what = GHWWebview.fetchStatusCode(this.url);
    	msg.obj = this.url;
    	this.webview.handler.sendMessage(msg);
    }
}
