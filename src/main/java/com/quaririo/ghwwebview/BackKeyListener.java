package com.quaririo.ghwwebview;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final GHWWebview webview;

    BackKeyListener(GHWWebview webview) {
        this.webview = webview;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Any key event, not only back, tears the web view down. Returning false still lets the
        // dialog process the key.
        webview.destroy();
        return false;
    }
}
