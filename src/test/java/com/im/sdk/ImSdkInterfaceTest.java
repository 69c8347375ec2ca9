/*
 * Drives ImSdkInterface through the running MainActivity, reading Lua answers and SDK calls from
 * the log tags. Recording length is simulated by advancing the main looper's clock.
 */
package com.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldenia.ddtank.GameHost;
import com.peldenia.ddtank.MainActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImSdkInterfaceTest {
	private static final String SDK = "YunvaImSdk";
	private static final String IM = "com.im.sdk.ImSdkActivity";
	private static final String SHORT = "你说话的时间太短了";

	private static void login() throws InterruptedException {
		ImSdkInterface.loginImSdk("u7", "Ann", "s1", 70);
		// Lua answers are logged as the handle, a space, then the value, so "70 success" is the
		// login's answer.
		GameHost.waitForLog("Lua", "70 success");
	}

	private static void record(int ms) throws InterruptedException {
		// Clearing the logs means later lookups, including lua(), see only this recording's lines.
		ShadowLog.clear();
		ImSdkInterface.startAudioRecord(71);
		GameHost.waitForLog(IM, "audio start success");
		// Advancing the looper clock by ms sets the recording length, so 1500 here shows up as
		// time=1500 in the send log.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** What Lua function handle was called with, or null. */
	private static String lua(int handle) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
			// The trailing space stops handle 7 from matching a line for 71.
			if (item.msg.startsWith(handle + " ")) {
				return item.msg.substring((handle + " ").length());
			}
		}
		return null;
	}

	@Test
	public void loginAnswersSuccessAndMakesVoiceFolder() throws Exception {
		GameHost.start();
		File folder = new File(ImSdkActivity.getInstance().getVoiceFolder());
		// The voice folder does not exist before login; login creates it.
		assertFalse(folder.exists());
		login();
		assertTrue(folder.isDirectory());
		assertTrue(GameHost.logged(SDK, "Binding {\"uid\":\"u7\",\"nickname\":\"Ann\"} serverId=s1"));
		login();
		// A repeated login must not produce a log line holding the channel value twice.
		assertFalse(GameHost.logged(SDK, "0x001, 0x001"));
	}

	@Test
	public void recordSendsVoiceAndAnswersUrlAndText() throws Exception {
		GameHost.start();
		login();
		record(1500);
		ImSdkInterface.endAudioRecord(72);
		GameHost.waitForLog("Lua", "72 ");
		// Handle 71 gets the recording file's path, and handle 72 gets the recognized text, which
		// is empty here.
		assertTrue(new File(lua(71)).isFile());
		assertEquals("", lua(72));
		assertTrue(GameHost.logged(SDK, "time=1500 channel=0x001 text= bound=true"));
		assertEquals("抱歉，未能识别您说的语音!", ShadowToast.getTextOfLatestToast());
		// a recording that recognition cannot start on is sent as it is
		record(1500);
		// Deleting the recordings keeps recognition from starting, so this one must be sent
		// without recognition.
		for (File recording : new File(ImSdkActivity.getInstance().getVoiceFolder()).listFiles()) {
			recording.delete();
		}
		ImSdkInterface.endAudioRecord(73);
		GameHost.waitForLog("Lua", "73 ");
		assertTrue(GameHost.logged(SDK, "sendChannelVoiceMessage " + lua(71) + " time=1500"));
		assertEquals("", lua(73));
	}

	@Test
	public void recordUnder1010msIsTooShortAndNotSent() throws Exception {
		GameHost.start();
		// 1009 ms is one millisecond under the 1010 ms limit, so the recording is neither
		// recognized nor sent.
		record(1009);
		ImSdkInterface.endAudioRecord(72);
		GameHost.waitForLog(IM, "eventType=102402");
		GameHost.settle();
		assertEquals(SHORT, ShadowToast.getTextOfLatestToast());
		assertFalse(GameHost.logged(SDK, "startAudioRecognize"));
		assertFalse(GameHost.logged(SDK, "sendChannelVoiceMessage"));
	}

	@Test
	public void cancelSendsNothingAndToastsByType() throws Exception {
		GameHost.start();
		// Each cancel type, 0 to 2, has its own toast, with type 1 matching the too-short message.
		String[] toasts = {"已取消语音发送", SHORT, "抱歉，说话已超时"};
		for (int type = 0; type < 3; type++) {
			record(1500);
			ImSdkInterface.cancelAudioRecord(type, 73);
			GameHost.waitForLog(IM, "eventType=102402");
			GameHost.settle();
			assertEquals(toasts[type], ShadowToast.getTextOfLatestToast());
			assertFalse(GameHost.logged(SDK, "startAudioRecognize"));
		}
		// the next recording is sent again
		record(1500);
		ImSdkInterface.endAudioRecord(74);
		GameHost.waitForLog("Lua", "74 ");
	}

	@Test
	public void playAnswersSuccessOnlyForAFile() throws Exception {
		MainActivity activity = GameHost.start();
		File voice = new File(activity.getFilesDir(), "v.amr");
		ImSdkInterface.playAudio(voice.getPath(), 75);
		GameHost.waitForLog(SDK, "playAudio " + voice);
		GameHost.settle();
		// With the file missing, the SDK is still asked to play but Lua gets no answer.
		assertFalse(GameHost.logged("Lua", "75 "));
		assertTrue(voice.createNewFile());
		ImSdkInterface.playAudio(voice.getPath(), 76);
		GameHost.waitForLog("Lua", "76 success");
	}

	@Test
	public void destroyRemovesListenerAndReleasesSdk() throws Exception {
		GameHost.start();
		ImSdkInterface.destroy();
		for (String call : new String[] {"logout", "clearCache", "release"}) {
			assertTrue(GameHost.logged(SDK, call));
		}
		ImSdkInterface.loginImSdk("u7", "Ann", "s1", 77);
		GameHost.waitForLog(SDK, "Binding");
		GameHost.settle();
		// After destroy, login still reaches the SDK, but with the listener gone, Lua is never
		// answered.
		assertFalse(GameHost.logged("Lua", "77 "));
	}
}
