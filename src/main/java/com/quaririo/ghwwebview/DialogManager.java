/*
 * Holds the activity and the single web view overlay it shows, and turns design-space coordinates
 * into screen pixels. showUrl and dismiss post ShowDialogTask and RemoveDialogTask to the UI
 * thread, and those tasks read and replace the webview field and the stored position and margins.
 * updateLayout must run before showUrl for those values to apply; until then they stay 0. release
 * closes the web view and drops both references.
 */
package com.quaririo.ghwwebview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

final public class DialogManager {
    Activity activity = null;
    GHWWebview webview = null;
    int posX = 0;
    int posY = 0;
    int marginLeft = 0;
    int marginTop = 0;

	public final void attach(Activity context) {
        this.activity = context;
	}

	public final void showUrl(String url, int callbackId) {
        if (this.activity != null) {
            this.activity.runOnUiThread(new ShowDialogTask(this, url, callbackId));
   		}
	}

    /**
     * Scales a design point by GHWUIHelper's factors and shifts it by half the unused screen
     * space. For a 1920-pixel screen, a design width of 960 and scaleX 1.5, absX is (1920 - 1440)
     * / 2 = 240, so x = 100 becomes 150 + 240 = 390.
     */
    private ScreenOffset computePosition(float x, float y) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();

		try	{
			Class<?> c = Class.forName("android.view.Display");
			Method m = c.getMethod("getRealMetrics", DisplayMetrics.class);
			m.invoke(display, metrics);
		} catch (Exception e) {
			display.getMetrics(metrics);
		}

		float screenWidth = metrics.widthPixels;
		float screenHeight = metrics.heightPixels;
        ScreenOffset offset = new ScreenOffset(this, x,y);
		float scaleX = GHWUIHelper.scaleX;
		float scaleY = GHWUIHelper.scaleY;

		float stageWidth = GHWUIHelper.designWidth;
		float stageHeight = GHWUIHelper.designHeight;

		float absX = Math.abs(screenWidth - stageWidth * scaleX) / 2;
		float absY = Math.abs(screenHeight - stageHeight * scaleY) / 2;

		offset.x *= scaleX;
		offset.y *= scaleY;
		offset.x += absX;
		offset.y += absY;
		return offset;
	}

	public final void updateLayout(int x, int y, int ml, int mt) {
		float scaleX = GHWUIHelper.scaleX;
		float scaleY = GHWUIHelper.scaleY;

        ScreenOffset offset = computePosition(x,y);
		posX = (int)offset.x;
		posY = (int)offset.y;
		marginLeft = (int)(ml*scaleX);
		marginTop = (int)(mt*scaleY);
	}

	public final void dismiss() {
        if (this.activity != null && this.webview != null) {
            this.activity.runOnUiThread(new RemoveDialogTask(this));
		}
	}

	public final void release() {
        if (webview != null) {
        	webview.close();
   		}
        webview = null;
		activity = null;
	}
}
