/*
 * Intercepts downloads started in the GHWWebview and shows a dialog with the URL, using the
 * webview's context and the launcher icon. Only the positive button leaves the app's hands by
 * starting an intent. The negative button has no listener, so it just dismisses the dialog.
 */
package com.quaririo.ghwwebview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class FileDownloadListener implements DownloadListener {
    final GHWWebview webview;

    FileDownloadListener(GHWWebview webview) {
        this.webview = webview;
    }

    /**
     * Asks the player first; sure hands the URL to an ACTION_VIEW intent, which downloads it.
     */
    @Override
    public final void onDownloadStart(final String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        new AlertDialog.Builder(this.webview.context)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(url)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is captured as a final parameter, so the click starts the intent
                        // with the URL of the download that opened this dialog.
                        webview.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
