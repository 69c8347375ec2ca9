/*
 * Static entry points for the game side, which delegate to one DialogManager owned by a lazily
 * created singleton. The scale and design size set by initWebView are read by
 * DialogManager.computePosition. initWebViewHelper must run on the singleton first; until then,
 * and after onDestory, each static call does nothing.
 */
package com.quaririo.ghwwebview;

import android.app.Activity;

public class GHWUIHelper
{
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;

	public static float designWidth = 0.0f;
	public static float designHeight = 0.0f;

    static public GHWUIHelper getInstances() {
		if (instance == null) {
			instance = new GHWUIHelper();
		}

		return instance;
	}

    static private GHWUIHelper instance = null;
	GHWUIHelper(){
	}

	/**
	 * Scale and design size change only when a manager exists, so values passed in earlier calls
	 * are lost.
	 */
	public static void initWebView(int x, int y, int margin_left, int margin_top, float re_scaleX, float re_scaleY, float pw, float ph) {
        if (getInstances().manager != null){
        	scaleX = re_scaleX;
        	scaleY = re_scaleY;

        	designWidth = pw;
        	designHeight = ph;

			getInstances().manager.updateLayout(x,y,margin_left,margin_top);
		}
	}

	public static void releaseWebView() {
		if (getInstances().manager != null){
			getInstances().manager.dismiss();
		}
	}
    public static void showWebView(String url, int callbackId){
		if (getInstances().manager != null) {
			getInstances().manager.showUrl(url, callbackId);
		}
	}

	private DialogManager manager = null;
    public void initWebViewHelper(Activity context) {
    	manager = new DialogManager();
        manager.attach(context);
	}

	public void onDestory() {
    	if (manager != null){
    		manager.release();
		}
    	manager = null;
	}
}
