package com.sdk.common;

import com.jalleza.hxsy.huawei.BuildConfig;

public class GlobalParam {
	/**
	 * Follows the build type: true only in debug builds.
	 */
	public static final boolean isDebug = BuildConfig.DEBUG;

	// Base64 PKCS#8 private key that signs pay requests
	public static final String PAY_RSA_PRIVATE = "YOUR_PAY_RSA_PRIVATE";

	// Base64 PKCS#8 private key that signs game data
	public static final String BUO_SECRET = "YOUR_BUO_SECRET";
}
