/*
 * Checks MainActivity's loading dialog, its exit confirmation reached through AppJniHelper, and
 * the wake lock kept while the activity is resumed.
 */
package com.peldenia.ddtank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalleza.hxsy.huawei.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import utils.common.AppJniHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static String message(Dialog dialog) {
		// Assumes the dialog has the standard message TextView; otherwise the lookup returns null
		// and the call throws.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void startShowsGlViewAndLoadingUntilLoaded() {
		MainActivity activity = GameHost.start();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The Cocos2d GL view must be the first child of the content view.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals(activity.getString(R.string.app_name), shadowOf(loading).getTitle());
		assertEquals(activity.getString(R.string.loading), message(loading));

		// doLoadedComplete is expected to hide the start-up loading dialog once the looper runs.
		MainActivity.doLoadedComplete();
		GameHost.idle();
		assertFalse(loading.isShowing());
		// The native side can show the loading dialog again through IApp.
		AppJniHelper.showLoading(true);
		GameHost.idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void exitAsksAndCancelKeepsTheGame() {
		MainActivity activity = GameHost.start();
		// exitGame must only ask for confirmation, not finish the activity.
		AppJniHelper.exitGame();
		GameHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.confirm_exit), message(dialog));
		assertEquals(activity.getString(R.string.confirm), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// Pressing the negative button dismisses the dialog and keeps the game running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameHost.idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void wakeLockHeldOnlyWhileInFront() {
		// setup() runs through onResume, which is where the lock is expected to be taken.
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Pausing must release the lock, so the screen is kept on only while the game is in front.
		game.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
