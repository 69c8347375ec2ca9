/*
 * Runs on the Cocos GL thread and calls the static Cocos2dxLuaJavaBridge.callLuaFunctionWithString
 * by reflection, passing the stored id and string. Any failure, including a missing class, is
 * printed and dropped.
 */
package com.quaririo.ghwwebview;

import java.lang.reflect.Method;

final class LuaCallTask implements Runnable {
    private final int callbackId;
    private final String argument;

    LuaCallTask(int callbackId, String argument) {
        this.callbackId = callbackId;
        this.argument = argument;
    }

    @Override
    public final void run() {
        try {
            Class<?> luaJavaBridge = Class.forName("org.cocos2dx.lib.Cocos2dxLuaJavaBridge");
            Method m = luaJavaBridge.getDeclaredMethod("callLuaFunctionWithString", int.class, String.class);
            m.invoke(luaJavaBridge, this.callbackId, this.argument);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
