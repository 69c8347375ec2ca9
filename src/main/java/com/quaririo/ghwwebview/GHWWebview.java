/*
 * Builds and drives a JavaScript-enabled WebView inside two nested RelativeLayouts and reports
 * page events back to Lua. build must come first: loadUrl does nothing without a web view, and
 * close dereferences the layouts. loadUrl stores the callback id in a static field, then a
 * background thread sends a HEAD request. WebviewHandler receives the status and either hides the
 * view or shows it and loads the page. DialogWebViewClient and ProgressChromeClient update the
 * loading dialog and the progress bar, and callLua runs when a page finishes.
 */
package com.quaririo.ghwwebview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GHWWebview
{
	/**
	 * Shared by every instance; build assigns it to each new WebView.
	 */
	private static FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	/**
	 * Pixel margins filled by loadDimensions. They are static, so values from an earlier parse
	 * stay for later instances.
	 */
	private static int dialogLeftMargin = 0;
    private static int dialogTopMargin = 0;
    private static int dialogRightMargin = 0;
    private static int dialogBottomMargin = 0;

    /**
     * Only one id is kept across all instances. Each loadUrl overwrites it, and
     * DialogWebViewClient uses it whenever a page finishes.
     */
    static int luaCallbackId = 0;

    /**
     * Sends a blocking HEAD request, so it has to run off the UI thread, as StatusCheckTask does.
     * An IOException leaves -1, which WebviewHandler treats like any non-200 code. The connection
     * manager is shut down on every path.
     */
    static int fetchStatusCode(String url) {
		int status = -1;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpHead httpHead = new HttpHead(url);
			HttpResponse response = client.execute(httpHead);
			
			status = response.getStatusLine().getStatusCode();
		} catch (IOException e) {			
		} finally {
			client.getConnectionManager().shutdown();
		}
		return status;
	}

	public static void callLua(int callbackId, String value) {
		try {
			Class<?> myCocosView = Class.forName("org.cocos2dx.lib.Cocos2dxGLSurfaceView");
			Method m = myCocosView.getDeclaredMethod("getInstance");

			// getInstance is static, so the receiver passed to invoke is ignored.
			Object ins = m.invoke(myCocosView);
		    
		    // Queue the Lua call on the GL thread through Cocos2dxGLSurfaceView's queueEvent
		    Class<?> superClass = myCocosView.getSuperclass();
		    // getDeclaredMethod sees only methods declared by that exact class, so the lookup is
		    // made on the superclass rather than on the view's own class.
		    Method queueEvent = superClass.getDeclaredMethod("queueEvent", Runnable.class);
		    queueEvent.invoke(ins, new LuaCallTask(callbackId, value));	    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads margins from the asset values/dimens.xml and multiplies each integer dimen text by the
	 * display density. With density 2.0, a dialog_left_margin of 12 becomes 24 pixels. Returns
	 * false when an error occurs before the document is open, and build then falls back to the
	 * R.dimen resources.
	 */
	private boolean loadDimensions()
	{
		InputStream inputStream = null;
		// Set once the document is open; later parse errors keep the values read so far
		boolean opened = false;
		try
		{
			AssetManager assetManager = context.getAssets();
			XmlPullParser parser = null;
			int eventType = XmlPullParser.START_DOCUMENT;
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float scale = dm.density;
			inputStream = assetManager.open("values/dimens.xml");
			parser = Xml.newPullParser();
			parser.setInput(inputStream, "utf-8");
			eventType = parser.getEventType();
			opened = true;

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
					{
						String name = parser.getName();
						// Other tags and unknown dimen names are skipped. nextText moves the
						// parser past the element's text.
						if (name.equals("dimen"))
						{
							String dimenName = parser.getAttributeValue(null, "name");
							if ("dialog_left_margin".equals(dimenName))
							{
								dialogLeftMargin = (int) (Integer.parseInt(parser.nextText()) * scale);
							}
							else if ("dialog_top_margin".equals(dimenName))
							{
								dialogTopMargin = (int) (Integer.parseInt(parser.nextText()) * scale);
							}
							else if ("dialog_right_margin".equals(dimenName))
							{
								dialogRightMargin = (int) (Integer.parseInt(parser.nextText()) * scale);
							}
							else if ("dialog_bottom_margin".equals(dimenName))
							{
								dialogBottomMargin = (int) (Integer.parseInt(parser.nextText()) * scale);
							}
						}
						break;
					}
				}
				eventType = parser.next();
			}
		}
		catch (XmlPullParserException xmlPullParserException)
		{
			xmlPullParserException.printStackTrace();
			return opened;
		}
		catch (IOException iOException)
		{
			iOException.printStackTrace();
			return opened;
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException ioex)
				{
					ioex.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Called by BackKeyListener when back is released on the loading dialog. Exceptions from the
	 * dialog or the web view are printed, so notifyError still runs.
	 */
	protected final void destroy() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			
			if (webView != null) {
				webView.stopLoading();
				webView.destroy();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		notifyError();
	}

	public final void build(final int newWidth, final int newHeight, int posX, int posY) {
		// The constructor sets loadingEnabled and marginEnabled to false, overriding the field
		// defaults. This block and the margin blocks below therefore run only if those fields are
		// changed afterwards.
		if (loadingEnabled) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.setMessage("Loading...");

			loadingDialog.setOnKeyListener(new BackKeyListener(this));
		}
		
		rootLayout = new RelativeLayout(context);
		contentLayout = new RelativeLayout(context);
		
		webView = new WebView(context);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		webView.setFocusableInTouchMode(false);

        webView.setDownloadListener(new FileDownloadListener(this));

		WebViewClient client = new DialogWebViewClient(this);
		webView.setWebViewClient(client);
		webView.setLayoutParams(fullScreenParams);

		webView.setWebChromeClient(new ProgressChromeClient(this));
		// Caching is turned off and the cache is cleared, so each load goes to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// A 3-pixel horizontal bar laid over the top of the web view; ProgressChromeClient shows
		// it, fills it and hides it.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 3);
		progressBar.setLayoutParams(pbParams);
		webView.addView(progressBar);

		// Stays hidden until WebviewHandler gets a 200 status for the URL.
		webView.setVisibility(View.GONE);

		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		settings.setSavePassword(false);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		if (marginEnabled) {
			contentParams.bottomMargin = 10;
		}
		rootLayout.setBackgroundColor(0x00000000);		// no background color
		contentLayout.addView(webView, contentParams);
		contentLayout.setGravity(Gravity.CENTER);
		
		// -1 selects FILL_PARENT; any other value is taken as a size in pixels.
		int rParamWidth = -1 == newWidth ? RelativeLayout.LayoutParams.FILL_PARENT : newWidth;
		int rParamHeight = -1 == newHeight ? RelativeLayout.LayoutParams.FILL_PARENT : newHeight;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rParamWidth, rParamHeight);
		
		if (marginEnabled)
		{
            boolean isAssetSuccess = loadDimensions();
            if (isAssetSuccess)
            {
                layoutParams.leftMargin = dialogLeftMargin;
                layoutParams.topMargin = dialogTopMargin;
                layoutParams.rightMargin = dialogRightMargin;
                layoutParams.bottomMargin = dialogBottomMargin;
            }
            else
            {
                Resources resources = context.getResources();
                layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.dialog_left_margin);
                layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.dialog_right_margin);
                layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.dialog_top_margin);
                layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.dialog_bottom_margin);
            }
		}

		// Explicit positions override the dialog margins
		if(posX != -1){
			layoutParams.leftMargin = posX;	
		}
		if(posY != -1){
			layoutParams.topMargin = posY;
		}

		rootLayout.addView(contentLayout, layoutParams);	
	}

	/**
	 * Leaves every view null; build creates them. The handler field binds to the looper of the
	 * constructing thread, so when ShowDialogTask builds on the UI thread, status messages arrive
	 * on the UI thread.
	 */
	public GHWWebview(Context currentContext, String initialUrl)
	{
		super();
		this.url = initialUrl;
		this.context = currentContext;

		this.viewCallback = null;
		this.marginEnabled = false;
		this.loadingEnabled = false;
	}
	
	/**
	 * Does nothing before build. Each call starts a new status-check thread, and WebviewHandler
	 * loads the page later.
	 */
	public final void loadUrl(String loadUrl, int callbackId) {
		if(webView != null)
		{
			GHWWebview.luaCallbackId = callbackId;
			try {
			
			new Thread(new StatusCheckTask(this, loadUrl)).start();			
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public final RelativeLayout getRootLayout() {
		return rootLayout;
	}
	
	/**
	 * Needs build to have run first, since both layouts are dereferenced without a null check.
	 * Clearing webView makes a later loadUrl do nothing.
	 */
	public final void close() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
		contentLayout.removeAllViews();
		rootLayout.removeAllViews();
		
		if (webView != null) {
			webView.clearHistory();
			webView.stopLoading();
			webView.destroy();
		}
		webView = null;
	}

	final void notifyError() {
		// The callback interface declares no methods, so nothing is invoked here
	}

	String url = "";
	ProgressDialog loadingDialog = null;
	WebView webView = null;
	private RelativeLayout contentLayout = null;
	private RelativeLayout rootLayout = null;
	Context context = null;
	private ViewCallback viewCallback = null;
	private boolean marginEnabled = true;
	private boolean loadingEnabled = true;

	ProgressBar progressBar = null;
	Handler handler = new WebviewHandler(this);
}
