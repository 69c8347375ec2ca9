/*
 * Holds the external storage voice folder used when storage is mounted.
 */
package com.im.sdk;

import android.os.Environment;

public class ImsdkuiConstants {
	public static final String path = Environment.getExternalStorageDirectory().toString() + "/im_sdk_voice";
	public static final String voice_path = path + "/voice/";
}
