package com.peldenia.ddtank;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.peldenia.ddtank.localNotification.LocalNotificationHelper;
import com.jalleza.hxsy.huawei.R;
import com.quaririo.floatview.Echosdk;
import com.quaririo.floatview.MoveLogo;
import com.quaririo.ghwwebview.GHWUIHelper;
import com.im.sdk.ImSdkInterface;
import com.sdk.common.BaseActivity;
import com.sdk.common.HuaweiGameSdkActivity;
import com.sdk.common.SDKSharingVO;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.ScreenShotInterfaces;
import org.json.JSONException;
import org.json.JSONObject;

import utils.common.ApkUtils;
import utils.common.AppHelper;
import utils.common.AppJniHelper;
import utils.common.CrashActivity;
import utils.common.FileUtils;
import utils.common.IApp;
import utils.common.ImagePicker;
import utils.common.JavaCrashHandler;

public class MainActivity extends Cocos2dxActivity implements IApp {
	private static final String TAG = MainActivity.class.getName();

	static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	
	/***************** coco *********************/
	public Cocos2dxGLSurfaceView mGLView;
	/*********************************************/

	/***************** float view and sdk **************************/
	private static Context mContext;
	/**
	 * Written by doShowFloatButton just before it posts message 5 and read when that message is
	 * handled; it is static so the static handler can reach it.
	 */
	private static boolean mIsShowFloatButton = false;
	/**
	 * Holds only the latest gotoGame payload, so a second call made before message 7 is handled
	 * overwrites the first.
	 */
	private static String mJsonDataString = "";
	/**
	 * A single shared payment payload, filled by doSdkPay and read in case 3; two quick payments
	 * both see whichever values were written last.
	 */
	private static SDKSharingVO sharingVo = new SDKSharingVO();
	private static ProgressDialog mypDialog = null;
	/**
	 * Stays null until onCreate runs, and every staticHandler case dereferences it.
	 */
	private static BaseActivity mGameSdkActivity = null;
	private static String guestUserID = null;
	private final static int MSG_EXIT_GAME = 999;
	/***************************************************************/

	
	/***************** plus sdk **************************/
	class TrackerVO {
		public String _currencyString = "";
		public String _contentString = "";
		public String _nameString = "";

		public TrackerVO() {
		}
	};
	/****************************************************/

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs ahead of the JNI helpers and super.onCreate so the native libraries are already
		// linked when they are first needed.
		loadCLib();
		AppJniHelper.init(this);
		ImSdkInterface.initImSdk(this);
		ImagePicker.getInstance().init(this);
		JavaCrashHandler.getInstance().init(this);
		mContext = this;
	
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
		// setSystemUiVisibility replaces the whole flag set, so only HIDE_NAVIGATION stays in
		// effect after the next call; onWindowFocusChanged later applies the full immersive set.
		getWindow().getDecorView().setSystemUiVisibility(
				android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE);
		getWindow().getDecorView().setSystemUiVisibility(
				android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		super.onCreate(savedInstanceState);
		GHWUIHelper.getInstances().initWebViewHelper(this);
		mGLView = Cocos2dxGLSurfaceView.getInstance(); 
		// Only posts message 99999, so the loading dialog appears once the main thread gets back
		// to its message queue.
		showLoading();
		/********************* float view and sdk ********************/
		LocalNotificationHelper.setCurrentActivity(this);
		LocalNotificationHelper.setIsEnterForeground(true);
		HuaweiGameSdkActivity.setCurrentActivity(this);
		HuaweiGameSdkActivity.setCurrentContext(this);
		mGameSdkActivity = new HuaweiGameSdkActivity();
		Echosdk.getInstances().init(this);

		ViewGroup view = (ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content);
		MoveLogo.sharedMoveLogo().init(this, view);
		// The logo root is attached only when init produced one.
		if (MoveLogo.sharedMoveLogo().getRoot() != null) {			
			view.addView(MoveLogo.sharedMoveLogo().getRoot());
		}
		// Hooks the renderer so that every frame also lets MoveLogo draw with the current GL
		// context and surface size.
		Cocos2dxRenderer.ssi =  new ScreenShotInterfaces() {
			
			@Override
			public void onDrawFrame(GL10 gl, int width, int height) {
				MoveLogo.sharedMoveLogo().onDrawFrame(gl,width,height);
			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The wake lock is held only between onResume and onPause.
		AppHelper.getInstance().acquireWakeLock(this);
		/*************** plus sdk **********************/
		mGameSdkActivity.onResume();
		/***********************************************/
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppHelper.getInstance().releaseWakeLock();
		/*************** plus sdk **********************/
		mGameSdkActivity.onPause();
		/***********************************************/
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		ImSdkInterface.destroy();
		getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		System.out.println("============onDestroy=============");
		// Schedules local notifications and marks the app as backgrounded before the SDK and web
		// view are torn down.
		LocalNotificationHelper.startLocalNotifications();
		LocalNotificationHelper.setIsEnterForeground(false);
		/*************** plus sdk **********************/
		if (mGameSdkActivity != null) {
			mGameSdkActivity.onDestroy();
		}
		Log.d(TAG, "onDestroy");
		/***********************************************/
		GHWUIHelper.getInstances().onDestory();
		super.onDestroy();
		// Ends the process so the next launch starts fresh and goes through loadCLib again.
		System.exit(0);
	}

	

	// 加载动态库,如果已经更新，就加载更新后的,没有就加载apk内置的
	private void loadCLib(){
		// getClibPath returns the semicolon-joined list saved by updateCLib, for example
		// "/w/libgame3.so;/w/libddtank3.so", and each entry is loaded by absolute path in that
		// order. An empty string means no update, so the four bundled libraries load by name in
		// their fixed order.
		String libpath = AppHelper.getInstance().getClibPath(this);
		if(!libpath.equals("")){
			String paths[] = libpath.split(";");
			int len = paths.length;
			for(int i = 0; i < len ;++i){
				System.load(paths[i]);
			}
		}else{
			System.loadLibrary("echosdk");
			System.loadLibrary("ddtank");
			System.loadLibrary("YvImSdk");
			System.loadLibrary("game");
		}
	}

	/**
	 * Created with the activity on the main thread, so exit and loading requests from any thread
	 * are handled on the UI thread: MSG_EXIT_GAME shows the confirm dialog, 99999 shows the
	 * loading dialog and 100000 hides it.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_EXIT_GAME) {
				ConfirmExit();
			} else if (msg.what == 99999) {
				AppHelper.getInstance().showLoading(mContext,
						R.string.app_name,
						mContext.getResources().getString(R.string.loading));
			} else if (msg.what == 100000) {
				AppHelper.getInstance().hideLoading();
			}

			super.handleMessage(msg);
		};
	};

	public final void ConfirmExit() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.app_name);
		ad.setMessage(R.string.confirm_exit);
		// Confirming finishes and tears down the activity; the negative button only dismisses the
		// dialog.
		ad.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						MainActivity.this.finish();
						MainActivity.this.onDestroy();
					}
				});
		ad.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
					}
				});
		ad.show();
	}

	/********************* float view and sdk********************/
	private static Handler staticHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:// init
					mGameSdkActivity.initSdk();
					break;
				case 1:// login
					mGameSdkActivity.login();
					break;
				case 2:// logout
					mGameSdkActivity.logout();
					break;
				case 3:// pay
					mGameSdkActivity.pay(sharingVo);
					break;
				case 4:// enterUserCenter
					mGameSdkActivity.enterUserCenter();
					break;
				case 5:
					mGameSdkActivity.showFloatButton(mIsShowFloatButton);
					break;
				case 7:
					mGameSdkActivity.gotoGame(mJsonDataString);
				case 603:
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	public static void doShowFloatButton(boolean b) {
		mIsShowFloatButton = b;
		staticHandler.sendEmptyMessage(5);
	}

	public static void doSdkInit() {
		staticHandler.sendEmptyMessage(0);
	}

	public static boolean IsDebug() {
		return false;
	}

	/**
	 * Reads id, orderID, productName and productDesc. The ".00" pattern gives 12.5 as "12.50" and
	 * 0.5 as ".50", with no leading zero. A missing key throws JSONException, which is caught
	 * before message 3 is posted, so no payment starts.
	 */
	public static void doSdkPay(final String jsonData, double money) {
		try {
			JSONObject object = new JSONObject(jsonData);
			sharingVo.id = object.getString("id");
			sharingVo.orderId = object.getString("orderID");
			DecimalFormat df = new DecimalFormat(".00");
			sharingVo.money = df.format(money);
			sharingVo.productName = object.getString("productName");
			sharingVo.productDesc = object.getString("productDesc");
			staticHandler.sendEmptyMessage(3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts any raw code unchanged; codes 3, 5 and 7 expect their static arguments to be set
	 * first, or they use stale values.
	 */
	public static void sendMessage(int mesage){
		staticHandler.sendEmptyMessage(mesage);
	}
	
	public static void doMapGuestUserID(final String usrID){
		guestUserID = usrID;
		staticHandler.sendEmptyMessage(603);
	}
	
	public static void doSdkLogin() {
		staticHandler.sendEmptyMessage(1);
	}

	public static void gotoGame(String serverId, String roleName,
			String roleId) {
	}

	public static void sendMessageGotoGame(final String jsonData) {
		mJsonDataString = jsonData;
		staticHandler.sendEmptyMessage(7);
	}

	public static void doLogout() {
		staticHandler.sendEmptyMessage(2);
	}

	public static void doEnterUserCenter() {
		staticHandler.sendEmptyMessage(4);
	}

	/***********************************************/

	/** plus sdk communicating To Lua helper functions **/
	public static void setSelectSdkPlatform(int sdk) {

	}


	/**
	 * For each existing file, for example paths "/sd/libgame.so" with version "4", the file is
	 * copied to the writable path plus the add directory as "libgame4.so" and the source is
	 * deleted. Missing entries are skipped. The path list is saved and the app restarted only if
	 * at least one copy succeeded. An IOException stops the loop before anything is saved, leaving
	 * earlier copies on disk unused.
	 */
	@Override
	public void updateCLib(String paths,String version) {
		// 有更新动态库
		try {
			String pathArray[] = paths.split(";");
			StringBuffer buff = new StringBuffer();
			int len = pathArray.length;
			for(int i = 0 ; i < len ; ++i){
				String libpath = pathArray[i];
			
				File lfile = new File(libpath);
				if(lfile.exists() && lfile.isFile()){
					String addDir = AppHelper.getInstance().getClibAdddir();
					// Joined without separators, here and again when the target path is built, so
					// both the writable path and addDir must end with a separator.
					String newPath = Cocos2dxHelper.getCocos2dxWritablePath() + addDir;
					File dir = new File(newPath);
					dir.mkdirs();
					// replace removes every ".so" in the name, not just the suffix.
					String name = lfile.getName().replace(".so", "");
					// copy so
					String targetPath = newPath + name + version + ".so";			
					FileUtils.copyFile(lfile, targetPath);
					lfile.delete();
					buff.append(targetPath).append(";");
				}
			}
			if(buff.length() > 0){
				String newPaths = buff.toString();
				// Drops the trailing ";" that the loop appends after each path.
				newPaths = newPaths.substring(0, newPaths.length() - 1);
				AppHelper.getInstance().setClibPath(this,newPaths);
				Log.d(TAG,"update clib "+newPaths);
				restartApp();
			}

		} catch (IOException e) {
			Log.e(TAG, "update clib copy file fail", e);
		}
	}

	public void restartApp() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Arms a one-time alarm that relaunches this activity about one second after the process
        // is killed, so statics and loaded libraries start fresh.
        am.set(AlarmManager.RTC,
                System.currentTimeMillis() + 1000,
                PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0));
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 安装apk
	@Override
	public void installApk(String path) {
		ApkUtils.install(path, this);
	}

	@Override
	public void exitGame() {
		Message msg = new Message();
		msg.what = MSG_EXIT_GAME;
		// Routed through the main-thread handler so the dialog is built on the UI thread whichever
		// thread calls.
		handler.sendMessage(msg);
	}

	@Override
	public void payCallback(boolean isOK) {

	}

	@Override
	public void showLoading() {
		handler.sendEmptyMessage(99999);
	}

	@Override
	public void hideLoading() {
		handler.sendEmptyMessage(100000);
	}

	@Override
	public void onNativeCrashed() {
		// Prints a Java stack trace first, so the native trace that follows in the log can be
		// placed.
		new RuntimeException("crashed here (native trace should follow after the Java trace)").printStackTrace();

		Intent i = new Intent(this, CrashActivity.class);
		// Passes the log upload URL from AppJniHelper to CrashActivity.
		i.putExtra("url", AppJniHelper.getLogUploadUrl());
		startActivity(i);
	}
	public static void doLoadedComplete(){
		AppJniHelper.showLoading(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to ImagePicker after the base class has seen them.
		ImagePicker.getInstance().onActivityResult(requestCode, resultCode,
				data);
	}
	
	@SuppressLint("NewApi")
	@Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied each time focus returns, since the system bars can come back while another
        // window has focus.
        if (hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
