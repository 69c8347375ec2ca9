// Stand-in for the Yunva voice SDK (a voice chat server, the microphone and the speaker): each
// call is logged under the tag "YunvaImSdk"; answers reach the listeners later on the main
// looper. A recording is an empty file timed by SystemClock, sent voice is kept in the cache
// folder, and there is no speech recogniser, so recognition always fails with empty text.
package com.yunva.im.sdk.lib.core;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.yunva.im.sdk.lib.event.MessageEvent;
import com.yunva.im.sdk.lib.event.MessageEventSource;
import com.yunva.im.sdk.lib.event.RespInfo;
import com.yunva.im.sdk.lib.model.tool.ImAudioRecognizeResp;
import com.yunva.im.sdk.lib.model.tool.ImAudioRecordResp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class YunvaImSdk {
	private static final String TAG = "YunvaImSdk";
	public static final int RESULT_NOT_RECOGNISED = 1;
	private static YunvaImSdk instance;
	private Context context;
	private String voicePath;
	private String appVersion;
	private String tt;
	private List<String> channels;
	private int recordMaxDuration;
	private int speechLanguage;
	private String recordFile;
	private String recordExt;
	private long recordStart;

	public static YunvaImSdk getInstance() {
		if (instance == null) {
			instance = new YunvaImSdk();
		}
		return instance;
	}

	private static void answer(int code, int resultCode, Object body) {
		MessageEventSource.getSingleton().post(new MessageEvent(code, new RespInfo(resultCode, body)));
	}

	public void init(Context context, String appId, String voicePath, boolean isTest) {
		Log.i(TAG, "init appId=" + appId + " voicePath=" + voicePath);
		this.context = context;
		this.voicePath = voicePath;
	}

	public void setAppVesion(String version) {
		Log.i(TAG, "setAppVesion " + version);
		appVersion = version;
	}

	public void Binding(String tt, String serverId, List<String> channels) {
		Log.i(TAG, "Binding " + tt + " serverId=" + serverId + " channels=" + channels);
		this.tt = tt;
		this.channels = channels;
		answer(69635, 0, null);
	}

	public void setRecordMaxDuration(int seconds, boolean notify) {
		Log.i(TAG, "setRecordMaxDuration " + seconds);
		recordMaxDuration = seconds;
	}

	public void setSpeech_language(int language, int outLanguage) {
		Log.i(TAG, "setSpeech_language " + language);
		speechLanguage = language;
	}

	public synchronized boolean startAudioRecord(String path, String ext) {
		Log.i(TAG, "startAudioRecord ext=" + ext);
		File file = new File(voicePath, "record_" + SystemClock.elapsedRealtime() + ".amr");
		try {
			file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			return false;
		}
		recordFile = file.getAbsolutePath();
		recordExt = ext;
		recordStart = SystemClock.elapsedRealtime();
		return true;
	}

	public synchronized void stopAudioRecord() {
		Log.i(TAG, "stopAudioRecord");
		if (recordFile != null) {
			int time = (int) (SystemClock.elapsedRealtime() - recordStart);
			answer(102402, 0, new ImAudioRecordResp(recordFile, time, recordExt));
			recordFile = null;
		}
	}

	private File sentFolder() {
		return new File(context.getCacheDir(), "sent_voice");
	}

	public boolean startAudioRecognizeAndReturnUrl(String path, String ext) {
		Log.i(TAG, "startAudioRecognizeAndReturnUrl " + path + " ext=" + ext);
		File voice = new File(path);
		if (!voice.isFile()) {
			return false;
		}
		File stored = new File(sentFolder(), voice.getName());
		try {
			stored.getParentFile().mkdirs();
			Files.copy(voice.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			return false;
		}
		answer(102409, RESULT_NOT_RECOGNISED, new ImAudioRecognizeResp(stored.getAbsolutePath(), ext, ""));
		return true;
	}

	public boolean sendChannelVoiceMessage(String path, int time, String channel, String text, String expand) {
		Log.i(TAG, "sendChannelVoiceMessage " + path + " time=" + time + " channel=" + channel + " text=" + text
				+ " bound=" + (tt != null));
		return tt != null;
	}

	public boolean stopPlayAudio() {
		Log.i(TAG, "stopPlayAudio");
		return true;
	}

	public boolean playAudio(String url, String path, String ext) {
		Log.i(TAG, "playAudio " + url);
		if (!new File(url).isFile()) {
			return false;
		}
		answer(102404, 0, null);
		return true;
	}

	public void logout() {
		Log.i(TAG, "logout");
		tt = null;
		channels = null;
	}

	public void clearCache() {
		Log.i(TAG, "clearCache");
		File[] sent = sentFolder().listFiles();
		if (sent != null) {
			for (File file : sent) {
				file.delete();
			}
		}
	}

	public void release() {
		Log.i(TAG, "release");
		context = null;
		voicePath = null;
	}
}
