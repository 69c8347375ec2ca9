// Stand-in for the Lua side of cocos2d-x: a call to a Lua function is logged under the tag "Lua".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		// Only logs; cocos2d-x runs the Lua function.
		return Log.i("Lua", luaFunctionId + " " + value);
	}
}
