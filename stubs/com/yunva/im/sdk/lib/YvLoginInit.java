// Stand-in for the Yunva voice SDK's application set-up.
package com.yunva.im.sdk.lib;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class YvLoginInit {
	public static Context context;

	public static void initApplicationOnCreate(Application application, String appId) {
		Log.i("YunvaImSdk", "initApplicationOnCreate appId=" + appId);
	}
}
