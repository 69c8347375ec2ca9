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
        // Only the release of the back key tears the web view down. Returning false still lets the
        // dialog process the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            webview.destroy();
        }
        return false;
    }
}
