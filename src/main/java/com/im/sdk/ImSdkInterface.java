/*
 * Static entry points for Lua that forward each call to the single ImSdkActivity. initImSdk must
 * run first: it sets the activity and fetches the instance, and every other method dereferences
 * that field.
 */
package com.im.sdk;

import android.app.Activity;

public class ImSdkInterface {

	private static ImSdkActivity imSdkActivity = null;
	
	/**
	 * The activity is stored before initialising, because initImSdk reads it.
	 */
	public static void initImSdk(Activity gameActivity){
		ImSdkActivity.setCurrentActivity(gameActivity);
		imSdkActivity = ImSdkActivity.getInstance();
		imSdkActivity.initImSdk();
	}
	
	public static void loginImSdk(String uid, String nickName, String serverId, int backFunc){
		imSdkActivity.login(uid, nickName, serverId, backFunc);
	}
	
	public static void startAudioRecord(int backFunc){
		imSdkActivity.startAudioRecord(backFunc);
	}
	
	public static void endAudioRecord(int backFunc){
		imSdkActivity.endAudioRecord(backFunc);
	}
	
	public static void cancelAudioRecord(int type, int backFunc){
		imSdkActivity.cancelAudioRecord(type, backFunc);
	}
	
	public static void playAudio(String audioPath, int backFunc){
		imSdkActivity.playAudio(audioPath, backFunc);
	}
	
	public static void destroy(){
		imSdkActivity.destroy();
	}
	
}
