// Stand-in for the engine's hook called after each frame on the GL thread.
package org.cocos2dx.lib;

import javax.microedition.khronos.opengles.GL10;

public interface ScreenShotInterfaces {
	void onDrawFrame(GL10 gl, int width, int height);
}
