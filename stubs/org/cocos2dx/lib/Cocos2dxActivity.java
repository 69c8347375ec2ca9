// Stand-in for cocos2d-x's Cocos2dxActivity (the game engine is not rebuilt): it only makes the
// GL view the content and queues work on it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}

	public void runOnGLThread(Runnable runnable) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
	}
}
