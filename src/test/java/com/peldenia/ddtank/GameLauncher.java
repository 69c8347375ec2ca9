/*
 * Launches MainActivity under Robolectric, prints the content views, and draws the window into a
 * bitmap. Any dialog still showing is drawn centered on top of that bitmap, and the result is
 * saved as a PNG for viewing.
 */
package com.peldenia.ddtank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts the game as the phone does, prints what the screen shows and saves it as target/screen.png. */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
	@Test
	public void launch() throws Exception {
		MainActivity activity = GameHost.start();
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			System.out.println("content view: " + content.getChildAt(i).getClass().getName());
		}
		View screen = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's measured size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog draws in its own window, so it must be drawn separately onto the same canvas.
		if (dialog != null && dialog.isShowing()) {
			TextView message = dialog.findViewById(android.R.id.message);
			// The message is printed as empty when the dialog has no standard message view.
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + (message == null ? "" : message.getText()));
			View window = dialog.getWindow().getDecorView();
			// Centers the dialog; for example, a 480-wide screen with a 300-wide dialog is shifted
			// 90 pixels right.
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		// The path is relative to the working directory, and opening it fails if the target folder
		// is missing.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/screen.png");
	}
}
