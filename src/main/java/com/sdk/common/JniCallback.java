package com.sdk.common;

/**
 * These methods are implemented in native code, and their library must be loaded before any call.
 * HuaweiGameSdkActivity invokes them only on the GL thread.
 */
public class JniCallback {

    /**
     * Native init sdk callback.
     *
     * @param result the result
     */
    public static native void nativeInitSdkCallback(boolean result);

    /**
     * Native set uname jni.
     *
     * @param unionID the union id
     */
    public static native void nativeSetUnameJni(String unionID);

    /**
     * Native map guest callback.
     *
     * @param guestAccount the guest account
     */
    public static native void nativeMapGuestCallback(String guestAccount);

    /**
     * Native pay callback.
     *
     * @param result the result
     */
    public static native void nativePayCallback(boolean result);

    /**
     * Native login callback.
     *
     * @param result      the result
     * @param accessToken the access token
     */
    public static native void nativeLoginCallback(boolean result, String unionID, String accessToken);

    /**
     * Native logout sdk callback.
     */
    public static native void nativeLogoutSdkCallback(boolean result);
}
