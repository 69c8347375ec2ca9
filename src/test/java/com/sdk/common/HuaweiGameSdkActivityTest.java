/*
 * Drives the Huawei SDK glue through MainActivity's static entry points against an HMSAgent class
 * that logs each call under "HMSAgent" and answers later on the main looper. Results are read back
 * from log lines: "game" holds the native callbacks, "HuaweiGameSdkActivity" the glue's own steps.
 * Tests that change HMSAgent's static answers restore them in finally, because later calls would
 * otherwise get the changed answer. Paying keeps request ids in the "pay_request_ids" preferences
 * until they are checked.
 */
package com.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.peldenia.ddtank.GameHost;
import com.peldenia.ddtank.MainActivity;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HuaweiGameSdkActivityTest {
	private static final String SDK = "HuaweiGameSdkActivity";
	/**
	 * The pay log shows id sent as requestId and orderID as extReserved.
	 */
	private static final String PAY = "{\"id\":\"r1\",\"orderID\":\"o1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\"}";

	private static SharedPreferences ids() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pay_request_ids", 0);
	}

	/**
	 * Counts log lines under the tag that contain the text, each line at most once.
	 */
	private static int count(String tag, String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			n += item.msg.contains(text) ? 1 : 0;
		}
		return n;
	}

	private static void initGame() throws InterruptedException {
		GameHost.start();
		MainActivity.doSdkInit();
		// Init is done once the update check is logged after connecting.
		GameHost.waitForLog("HMSAgent", "checkUpdate");
	}

	@Test
	public void initConnectsAndChecksUpdate() throws Exception {
		initGame();
		// 0 is the connect result the HMSAgent class gives.
		assertTrue(GameHost.logged(SDK, "HMS connect end:0"));
	}

	@Test
	public void loginWaitsForInitAndGivesTheGameThePlayerWhenAuthed() throws Exception {
		GameHost.start();
		// Login without init still leads to checkUpdate, so login runs init first.
		MainActivity.doSdkLogin();
		GameHost.waitForLog("game", "nativeLoginCallback true local-player {");
		assertTrue(GameHost.logged("HMSAgent", "checkUpdate"));
		// The first "game" line is the login callback; the JSON after the first brace is the token
		// sent to the game.
		String line = ShadowLog.getLogsForTag("game").get(0).msg;
		JSONObject token = new JSONObject(line.substring(line.indexOf('{')));
		assertEquals("local-player", token.getString("playerId"));
		assertEquals("Local Player", token.getString("displayName"));
		assertEquals(1, token.getInt("isAuth"));
		assertEquals(1, token.getInt("playerLevel"));
		for (String key : new String[] {"appId", "cpId", "playerSSign", "ts"}) {
			assertTrue(key, token.has(key));
		}
		try {
			// Result 1 fails, and result 0 with isAuth 0 is not authorised: each logs a login but
			// neither calls the game, so 3 logins give 1 callback.
			for (int[] answer : new int[][] {{1, 1}, {0, 0}}) {
				HMSAgent.Game.setLoginAnswer(answer[0], answer[1]);
				MainActivity.doSdkLogin();
				GameHost.settle();
			}
			assertEquals(3, count("HMSAgent", "login"));
			assertEquals(1, count("game", "nativeLoginCallback"));
		} finally {
			// Restores success with isAuth 1.
			HMSAgent.Game.setLoginAnswer(0, 1);
		}
	}

	@Test
	public void logoutOnlyAfterLoginAndOnAccountChange() throws Exception {
		initGame();
		// Logout before any login reaches nothing.
		MainActivity.doLogout();
		GameHost.settle();
		assertFalse(GameHost.logged("game", "nativeLogoutSdkCallback"));
		MainActivity.doSdkLogin();
		GameHost.waitForLog("game", "nativeLoginCallback true");
		MainActivity.doLogout();
		GameHost.waitForLog("game", "nativeLogoutSdkCallback true");
		MainActivity.doSdkLogin();
		GameHost.settle();
		// Switching account calls the handler kept from the last login, which logs the game out a
		// second time.
		HMSAgent.Game.switchAccount();
		GameHost.settle();
		assertEquals(2, count("game", "nativeLogoutSdkCallback true"));
		// After the account change a logout adds nothing, so the count stays 2.
		MainActivity.doLogout();
		GameHost.settle();
		assertEquals(2, count("game", "nativeLogoutSdkCallback"));
	}

	@Test
	public void payAsksSdkKeepsRequestIdAndUnpaidReachesNothing() throws Exception {
		ids().edit().clear().commit();
		initGame();
		// 6.0 is logged as 6.00 in CNY.
		MainActivity.doSdkPay(PAY, 6.0);
		// Unpaid is the default answer, so the pay fails, yet its request id is kept.
		GameHost.waitForLog(SDK, "pay fail=");
		assertTrue(GameHost.logged("HMSAgent", "pay requestId=r1 amount=6.00 currency=CNY extReserved=o1"));
		assertEquals(Collections.singleton("r1"), ids().getStringSet("UN_CHECK_PAY_REQUEST_IDS", null));
		// Without productDesc no pay call is made, so only one pay is logged.
		MainActivity.doSdkPay("{\"id\":\"r2\",\"orderID\":\"o2\",\"productName\":\"Gems\"}", 1.0);
		GameHost.settle();
		assertEquals(1, count("HMSAgent", "pay requestId"));
		assertFalse(GameHost.logged("game", "nativePayCallback"));
	}

	@Test
	public void retryCodeChecksKeptOrdersAndDropsUnpaid() throws Exception {
		// Seeds a kept id "old" before the game starts.
		ids().edit().clear().putStringSet("UN_CHECK_PAY_REQUEST_IDS", Collections.singleton("old")).commit();
		initGame();
		// 30002 makes the glue check kept orders instead of failing.
		HMSAgent.Pay.setPayResult(30002);
		try {
			MainActivity.doSdkPay(PAY, 6.0);
			// Runs just one queued main-looper task before the second pay, rather than idling
			// until all have run.
			shadowOf(Looper.getMainLooper()).runOneTask();
			// a second tap while the first pay's answer is on its way
			MainActivity.doSdkPay(PAY, 6.0);
			// Logged once no kept id is left to check.
			GameHost.waitForLog(SDK, "no pay to check");
		} finally {
			HMSAgent.Pay.setPayResult(HMSAgent.RESULT_NOT_PAID);
		}
		// Both the seeded and the new id are checked; each order query answers unpaid, so both are
		// dropped and the game is never told of a payment.
		assertTrue(GameHost.logged(SDK, "checkPay: begin=old"));
		assertTrue(GameHost.logged(SDK, "checkPay: begin=r1"));
		assertTrue(ids().getStringSet("UN_CHECK_PAY_REQUEST_IDS", null).isEmpty());
		assertFalse(GameHost.logged("game", "nativePayCallback"));
	}

	@Test
	public void floatWindowFollowsGameAndLifecycle() {
		// setup resumes the activity, which shows the float window; pause hides it,
		// doShowFloatButton sets it either way, and resume shows it again.
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(HMSAgent.Game.isFloatWindowShown());
		game.pause();
		assertFalse(HMSAgent.Game.isFloatWindowShown());
		MainActivity.doShowFloatButton(true);
		GameHost.idle();
		assertTrue(HMSAgent.Game.isFloatWindowShown());
		MainActivity.doShowFloatButton(false);
		GameHost.idle();
		assertFalse(HMSAgent.Game.isFloatWindowShown());
		game.resume();
		assertTrue(HMSAgent.Game.isFloatWindowShown());
	}

	@Test
	public void playerInfoSavedOnlyWhenComplete() throws Exception {
		GameHost.start();
		// roleLevel, roleName and serverId become rank, role and area.
		MainActivity.sendMessageGotoGame("{\"roleLevel\":\"12\",\"roleName\":\"Ann\",\"serverId\":\"3\"}");
		GameHost.waitForLog(SDK, "save playerInfo success");
		assertTrue(GameHost.logged("HMSAgent", "savePlayerInfo rank=12 role=Ann area=3"));
		// Without serverId nothing is saved, so savePlayerInfo stays at one call.
		MainActivity.sendMessageGotoGame("{\"roleLevel\":\"13\",\"roleName\":\"Ann\"}");
		GameHost.settle();
		assertEquals(1, count("HMSAgent", "savePlayerInfo"));
	}
}
