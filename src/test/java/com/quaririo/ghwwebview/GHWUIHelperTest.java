/*
 * Checks GHWUIHelper's web view against a local HTTP server: "/held" blocks until the latch opens,
 * "/missing" answers 404 and every other path 200 without a body. showWebView first checks the
 * URL's status and keeps the view GONE unless it is 200. It then loads the page, shows it and,
 * once the page finishes, logs the callback id and URL under "Lua". Views are found as the last
 * child of the content view; releaseWebView posts removal to the UI thread, so tests idle after
 * it. Each test ends by opening the latch, releasing the view and stopping the server.
 */
package com.quaririo.ghwwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldenia.ddtank.GameHost;
import com.peldenia.ddtank.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class GHWUIHelperTest {
	/**
	 * One countDown releases every request waiting on "/held".
	 */
	private final CountDownLatch held = new CountDownLatch(1);
	private HttpServer server;
	private String base;
	private MainActivity activity;

	@Before
	public void startServerAndGame() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the one chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			try {
				if (path.equals("/held")) {
					held.await();
				}
			} catch (InterruptedException e) {
			}
			// A length of -1 sends headers only, with no body.
			ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		activity = GameHost.start();
	}

	@After
	public void releaseAndStop() {
		// The latch opens before stopping, so a handler still blocked on "/held" returns.
		held.countDown();
		GHWUIHelper.releaseWebView();
		GameHost.idle();
		server.stop(0);
	}

	private WebView web() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		View v = content.getChildAt(content.getChildCount() - 1);
		// Walks first children down from the last content child; a branch without a WebView, such
		// as an ImageView, yields null.
		while (v instanceof ViewGroup && !(v instanceof WebView)) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return v instanceof WebView ? (WebView) v : null;
	}

	private WebView show(String url) throws InterruptedException {
		GHWUIHelper.showWebView(url, 7);
		GameHost.idle();
		WebView web = web();
		// The status check runs off the main thread, so the load is awaited rather than expected
		// at once.
		GameHost.until("not loaded: " + url, () -> url.equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals(View.VISIBLE, web.getVisibility());
		return web;
	}

	private void showHidden(String url, WebView web) throws InterruptedException {
		GHWUIHelper.showWebView(url, 8);
		// The wait ends when the failed status check is logged for this URL.
		GameHost.waitForLog("WebviewDialog", url + " -> http status code != 200");
		assertSame(web, web());
		assertEquals(View.GONE, web.getVisibility());
	}

	@Test
	public void initWebViewPlacesAndSizesTheView() throws Exception {
		// Example: with a 1920x1080 screen, 1.5 scale and a 960x640 design, the expected left
		// margin 255 equals (1920 - 960*1.5)/2 + 10*1.5, the top 90 equals (1080 - 640*1.5)/2 +
		// 20*1.5, and the size is 300*1.5 by 200*1.5.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRealWidth(1920);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(1080);
		GHWUIHelper.initWebView(10, 20, 300, 200, 1.5f, 1.5f, 960, 640);
		View content = (View) show(base + "/ok").getParent();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
		assertEquals(255, params.leftMargin);
		assertEquals(90, params.topMargin);
		assertEquals(450, params.width);
		assertEquals(300, params.height);
	}

	@Test
	public void showChecksStatusThenLoadsAndCallsLua() throws Exception {
		// An empty URL creates no view.
		GHWUIHelper.showWebView("", 7);
		GameHost.idle();
		assertNull(web());
		String url = base + "/held";
		GHWUIHelper.showWebView(url, 7);
		GameHost.idle();
		WebView web = web();
		// While "/held" is blocked the view already exists but stays GONE.
		assertEquals(View.GONE, web.getVisibility());
		held.countDown();
		// The test calls onPageFinished itself; the Lua line is the callback id 7 followed by the
		// URL.
		shadowOf(show(url)).getWebViewClient().onPageFinished(web, url);
		GameHost.waitForLog("Lua", "7 " + url);
	}

	@Test
	public void showStaysHiddenUnless200AndReusesTheView() throws Exception {
		GHWUIHelper.showWebView(base + "/missing", 8);
		GameHost.waitForLog("WebviewDialog", base + "/missing -> http status code != 200");
		WebView web = web();
		assertEquals(View.GONE, web.getVisibility());
		int port;
		// Binding port 0 then closing the socket leaves a port nothing listens on, so the check
		// fails without any HTTP status.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		showHidden("http://127.0.0.1:" + port + "/", web);
		// A failed check loads nothing.
		assertNull(shadowOf(web).getLastLoadedUrl());
		// After a 200 the same view is reused and made visible.
		assertSame(web, show(base + "/ok"));
		// The query makes this URL differ from the earlier "/missing" one, so the wait matches a
		// new log line and not the old one.
		showHidden(base + "/missing?again", web);
	}

	@Test
	public void linksLoadInTheViewOrGoToAnIntent() throws Exception {
		WebView web = show(base + "/ok");
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Both http and https links are loaded inside the view and reported as handled.
		for (String link : new String[] {base + "/next", "https://127.0.0.1/s"}) {
			assertTrue(client.shouldOverrideUrlLoading(web, link));
			assertEquals(link, shadowOf(web).getLastLoadedUrl());
		}
		// Any other scheme is handed to an ACTION_VIEW intent instead.
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=a"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=a", intent.getDataString());
	}

	@Test
	public void downloadAsksFirst() throws Exception {
		WebView web = show(base + "/ok");
		String file = base + "/game.apk";
		// The dialog shows the file URL; no activity starts until a button is pressed, and only
		// the positive one, pressed second, starts one.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			shadowOf(web).getDownloadListener().onDownloadStart(file, "", "", "", 1);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(R.drawable.ic_launcher, shadowOf(dialog).getIconId());
			assertEquals(file, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			assertEquals(activity.getString(R.string.sure), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			assertNull(shadowOf(activity).getNextStartedActivity());
			dialog.getButton(button).performClick();
			GameHost.idle();
		}
		// Exactly one intent was started across both presses, from the positive button.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(file, intent.getDataString());
	}

	@Test
	public void releaseRemovesTheViewAndAShowMakesANewOne() throws Exception {
		WebView web = show(base + "/ok");
		// twice from the GL thread, before the UI thread runs the first remove
		Thread gl = new Thread(() -> {
			// The second release runs before the UI thread has removed the view and must not fail.
			GHWUIHelper.releaseWebView();
			GHWUIHelper.releaseWebView();
		});
		gl.start();
		gl.join();
		GameHost.idle();
		assertNull(web.getParent());
		assertNull(web());
		// After release the next show builds a new view.
		assertNotSame(web, show(base + "/ok"));
	}

	@Test
	public void onlyReleasingBackDestroysTheView() {
		GHWWebview webview = new GHWWebview(activity, base);
		// All four bounds are -1.
		webview.build(-1, -1, -1, -1);
		BackKeyListener listener = new BackKeyListener(webview);
		// A volume key and a back key press are ignored; only the back key's release destroys the
		// view.
		listener.onKey(null, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		listener.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(shadowOf(webview.webView).wasDestroyCalled());
		listener.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(webview.webView).wasDestroyCalled());
	}
}
