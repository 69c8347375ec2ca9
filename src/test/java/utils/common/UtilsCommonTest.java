/*
 * Tests utilities reached from native code and the activity. updateCLib copies listed .so files
 * into files/clib with a version suffix, saves that path list and schedules a restart. installApk
 * starts the installer, and the crash handler writes a log and passes exceptions on. A native
 * crash opens CrashActivity, which posts the log to the set URL. A picked image is copied into the
 * files directory and its path sent to Lua with the callback id.
 */
package utils.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.net.Uri;

import com.peldenia.ddtank.GameHost;
import com.peldenia.ddtank.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsCommonTest {
	@Test
	public void updateCLibSavesCopiesAndNextStartLoadsThem() throws Exception {
		MainActivity activity = GameHost.start();
		File tmp = Files.createTempDirectory("clib").toFile();
		File a = new File(tmp, "a.so"), b = new File(tmp, "b.so");
		Files.copy(new File("target/native/libechosdk.so").toPath(), a.toPath());
		Files.copy(new File("target/native/libddtank.so").toPath(), b.toPath());
		// Paths are separated by ';' and the missing one is skipped; version "2" goes before the
		// extension, so a.so becomes a2.so, and the sources are moved rather than copied.
		AppJniHelper.updateCLib(a + ";" + tmp + "/missing.so;" + b, "2");
		String dir = activity.getFilesDir() + "/clib/";
		assertEquals(dir + "a2.so;" + dir + "b2.so", AppHelper.getInstance().getClibPath(activity));
		assertTrue(new File(dir + "b2.so").isFile());
		assertFalse(a.exists() || b.exists());
		AlarmManager am = activity.getSystemService(AlarmManager.class);
		// getNextScheduledAlarm also removes the alarm, so the peek at the end sees only alarms
		// set later; this one restarts MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(am).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
		// A fresh start with the saved library path still shows its window.
		assertTrue(GameHost.start().getWindow().getDecorView().isShown());

		// nothing to copy: nothing saved, no restart
		AppHelper.getInstance().setClibPath(activity, "");
		// With only a missing file, nothing is copied, the path stays empty and no restart is
		// scheduled.
		AppJniHelper.updateCLib(tmp + "/missing.so", "3");
		assertEquals("", AppHelper.getInstance().getClibPath(activity));
		assertNull(shadowOf(am).peekNextScheduledAlarm());
	}

	@Test
	public void installApkStartsInstaller() {
		MainActivity activity = GameHost.start();
		AppJniHelper.installApk("/sdcard/game.apk");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The installer gets a file URI, the APK MIME type and FLAG_ACTIVITY_NEW_TASK.
		assertEquals(Uri.fromFile(new File("/sdcard/game.apk")), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void uncaughtExceptionIsLoggedAndPassedOn() throws Exception {
		Throwable[] passed = new Throwable[1];
		// Set before the game starts so the game's handler has this one to pass exceptions to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
		GameHost.start();
		// The game is started twice; the exception must still reach the handler set above.
		MainActivity activity = GameHost.start();
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom42");
		});
		thread.start();
		thread.join();
		assertEquals("boom42", passed[0].getMessage());
		String log = new String(Files.readAllBytes(JavaCrashHandler.getCrashLog(activity).toPath()));
		// The log must hold the exception and a stack frame from this test class.
		assertTrue(log, log.contains("IllegalStateException: boom42") && log.contains("at utils.common.UtilsCommonTest"));
	}

	@Test
	public void nativeCrashPostsLogToUrl() throws Exception {
		ArrayBlockingQueue<String> posts = new ArrayBlockingQueue<>(4);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Each request body is queued, up to 4.
			posts.add(new String(ex.getRequestBody().readAllBytes()));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		try {
			MainActivity activity = GameHost.start();
			// The crash log's contents are what CrashActivity posts.
			Files.write(JavaCrashHandler.getCrashLog(activity).toPath(), "trace1".getBytes());
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
			AppJniHelper.setLogUploadUrl(url);
			AppJniHelper.onNativeCrashed();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// onNativeCrashed starts CrashActivity with the upload URL as extra "url".
			assertEquals(url, intent.getStringExtra("url"));
			Robolectric.buildActivity(CrashActivity.class, intent).setup();
			assertEquals("trace1", posts.poll(5, TimeUnit.SECONDS));

			// With an empty URL, and then with the URL but no crash log, nothing is posted.
			AppJniHelper.setLogUploadUrl("");
			AppJniHelper.onNativeCrashed();
			Robolectric.buildActivity(CrashActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
			JavaCrashHandler.getCrashLog(activity).delete();
			Robolectric.buildActivity(CrashActivity.class, intent).setup();
			GameHost.settle();
			// Absence is checked with a short 200 ms wait.
			assertNull(posts.poll(200, TimeUnit.MILLISECONDS));
			// Exactly one "CrashActivity" log line comes from the three runs.
			assertEquals(1, ShadowLog.getLogsForTag("CrashActivity").size());
		} finally {
			// Cleared so later tests do not post.
			AppJniHelper.setLogUploadUrl("");
			server.stop(0);
		}
	}

	@Test
	public void pickedImageIsCopiedAndGoesToLua() throws Exception {
		MainActivity activity = GameHost.start();
		ShadowActivity shadow = shadowOf(activity);
		// 77 is the callback id later seen at the start of the Lua line.
		ImagePicker.pickImage(77);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		File image = new File(activity.getCacheDir(), "in.png");
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		Intent data = new Intent().setData(Uri.fromFile(image));
		Intent other = new Intent("other");
		// A result for another request code and a cancelled pick both reach nothing.
		activity.startActivityForResult(other, 1000);
		shadow.receiveResult(other, Activity.RESULT_OK, data);
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, data);
		GameHost.settle();
		assertFalse(GameHost.logged("Lua", "77 "));

		shadow.receiveResult(pick, Activity.RESULT_OK, data);
		GameHost.waitForLog("Lua", "77 " + activity.getFilesDir());
		List<ShadowLog.LogItem> lua = ShadowLog.getLogsForTag("Lua");
		// The Lua line is "77 " followed by the path, so dropping three characters leaves the path
		// of the copy.
		File copy = new File(lua.get(lua.size() - 1).msg.substring(3));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
	}
}
