/*
 * Runs on the UI thread to put a URL on screen, and an empty URL is ignored. The first call builds
 * a GHWWebview from the manager's stored layout values and adds it to the activity's content view
 * inside a full-screen wrapper. Every call then loads the URL.
 */
package com.quaririo.ghwwebview;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

final class ShowDialogTask implements Runnable {
    final DialogManager owner;
    private final String url;
    private final int callbackId;

    ShowDialogTask(DialogManager owner, String url, int callbackId) {
        this.owner = owner;
        this.url = url;
        this.callbackId = callbackId;
    }

    @Override
    public final void run() {
    	if("".equals(this.url) == false)
    	{
            ViewGroup layout = (ViewGroup) owner.activity.findViewById(android.R.id.content);
            if(layout != null) 
            { 
            // An existing web view is reused, so later calls change only the page and the callback
            // id.
            if (owner.webview == null) {
            	GHWWebview webview = new GHWWebview(owner.activity, this.url);
            	owner.webview = webview;
            	
            	webview.build(owner.marginLeft, owner.marginTop, owner.posX, owner.posY);

            	RelativeLayout rootLayout = webview.getRootLayout();
            	if (rootLayout == null) {
            		return;
            	}
            	
            	RelativeLayout bgLayout = new RelativeLayout(owner.activity);
            	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            	
            	bgLayout.addView(rootLayout);
            	layout.addView(bgLayout, params);
            }

            owner.webview.loadUrl(this.url, this.callbackId);
        }
    	}
    }
}
