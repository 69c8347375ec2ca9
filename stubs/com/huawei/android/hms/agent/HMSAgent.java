// Stand-in for the Huawei HMS agent (sign-in and billing are not rebuilt): each call is logged
// under the tag "HMSAgent" and answered later on the main looper, as the real agent calls back.
// Sign-in gives a local player; billing always answers unpaid unless a test's own call sets
// another answer.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;

public final class HMSAgent {
	static final String TAG = "HMSAgent";
	// The answer of a pay or an order query that was not paid
	public static final int RESULT_NOT_PAID = -1;

	static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static boolean init(Activity activity) {
		Log.i(TAG, "init");
		return true;
	}

	public static void connect(Activity activity, final ConnectHandler handler) {
		Log.i(TAG, "connect");
		later(new Runnable() {
			public void run() {
				handler.onConnect(0);
			}
		});
	}

	public static void checkUpdate(Activity activity) {
		Log.i(TAG, "checkUpdate: nothing to update");
	}

	public static final class Game {
		private static int loginResult = 0;
		private static int loginIsAuth = 1;
		private static LoginHandler loginHandler;
		private static GamePlayerInfo playerInfo;
		private static boolean floatWindowShown;

		// Only a test's own call changes the sign-in answer
		public static void setLoginAnswer(int rst, int isAuth) {
			loginResult = rst;
			loginIsAuth = isAuth;
		}

		public static void login(final LoginHandler handler, int forceLogin) {
			Log.i(TAG, "login forceLogin=" + forceLogin);
			loginHandler = handler;
			final int rst = loginResult;
			final GameUserData player = new GameUserData(loginIsAuth, "local-player", "Local Player", "",
					String.valueOf(System.currentTimeMillis()), 1);
			later(new Runnable() {
				public void run() {
					handler.onResult(rst, player);
				}
			});
		}

		// The player switches account in the SDK
		public static void switchAccount() {
			Log.i(TAG, "switchAccount");
			later(new Runnable() {
				public void run() {
					loginHandler.onChange();
				}
			});
		}

		public static void savePlayerInfo(GamePlayerInfo info, final SaveInfoHandler handler) {
			Log.i(TAG, "savePlayerInfo rank=" + info.rank + " role=" + info.role + " area=" + info.area);
			playerInfo = info;
			later(new Runnable() {
				public void run() {
					handler.onResult(0);
				}
			});
		}

		public static GamePlayerInfo getPlayerInfo() {
			return playerInfo;
		}

		public static void showFloatWindow(Activity activity) {
			floatWindowShown = true;
			Log.i(TAG, "showFloatWindow");
		}

		public static void hideFloatWindow(Activity activity) {
			floatWindowShown = false;
			Log.i(TAG, "hideFloatWindow");
		}

		public static boolean isFloatWindowShown() {
			return floatWindowShown;
		}
	}

	public static final class Pay {
		private static int payResult = RESULT_NOT_PAID;

		// Only a test's own call changes the pay answer
		public static void setPayResult(int retCode) {
			payResult = retCode;
		}

		public static void pay(PayReq request, final PayHandler handler) {
			Log.i(TAG, "pay requestId=" + request.requestId + " amount=" + request.amount + " currency="
					+ request.currency + " extReserved=" + request.extReserved + " sign=" + request.sign);
			final int retCode = payResult;
			later(new Runnable() {
				public void run() {
					handler.onResult(retCode, null);
				}
			});
		}

		public static void getOrderDetail(OrderRequest request, final GetOrderHandler handler) {
			Log.i(TAG, "getOrderDetail requestId=" + request.getRequestId());
			later(new Runnable() {
				public void run() {
					handler.onResult(RESULT_NOT_PAID, null);
				}
			});
		}
	}
}
