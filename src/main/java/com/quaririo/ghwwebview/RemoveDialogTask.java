package com.quaririo.ghwwebview;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class RemoveDialogTask implements Runnable {
    final DialogManager owner;

    RemoveDialogTask(DialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The task runs later on the UI thread, so release or an earlier remove may have run first.
        if (owner.webview == null) {
            return;
        }
        ViewGroup layout = (ViewGroup) owner.activity.findViewById(android.R.id.content);
        if (layout != null) {
            RelativeLayout rootLayout = owner.webview.getRootLayout();
            if (rootLayout != null) {
                owner.webview.close();
                layout.removeView(rootLayout);
                owner.webview = null;
            }
        }
    }
}
