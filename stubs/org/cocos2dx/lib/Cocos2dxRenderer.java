// Stand-in for cocos2d-x's renderer: only the screenshot hook the game sets.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
	public static ScreenShotInterfaces ssi;
}
