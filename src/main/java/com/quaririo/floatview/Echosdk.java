package com.quaririo.floatview;

import android.app.Activity;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Echosdk
{
    static public Echosdk getInstances() {
        if (instance == null) {
            instance = new Echosdk();
        }
        return instance;
    }

    static private Echosdk instance = null;
    Activity activity = null;
    String screenshotPath = null;

    /**
     * Keeps the activity and makes the folder, under the writable path, where screenshots go.
     */
    public void init(Activity context) {
        activity = context;
        // Ends in a separator, so callers append a bare file name.
        screenshotPath = Cocos2dxHelper.getCocos2dxWritablePath() + File.separator + "screenshots" + File.separator;
        // The result is ignored; mkdirs also returns false when the folder already exists.
        new File(screenshotPath).mkdirs();
    }
}
