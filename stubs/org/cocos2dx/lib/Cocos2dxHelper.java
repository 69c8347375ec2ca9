// Stand-in for cocos2d-x's helper: the writable path is the app's files folder.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static String getCocos2dxWritablePath() {
		return Cocos2dxGLSurfaceView.getInstance().getContext().getFilesDir().getAbsolutePath();
	}
}
