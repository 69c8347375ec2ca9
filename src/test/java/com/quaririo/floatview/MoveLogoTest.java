/*
 * Checks the floating logo that sits above the Cocos2dx GL view. A drag moves it by the touch
 * delta and saves nothing. A tap arms a capture, so the renderer's next frame is written once as
 * an image into the "screenshots" folder and its path is shown in a toast. frame() feeds the
 * renderer a GL10 made by a dynamic proxy whose glReadPixels fills the pixel buffer, so the saved
 * file can be checked pixel by pixel.
 */
package com.quaririo.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldenia.ddtank.GameHost;
import com.peldenia.ddtank.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoveLogoTest {
	private static void touch(View view, int action, float x, float y) {
		// Down and event times and meta state are 0; dispatching runs the logo's own touch
		// handling.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Draws a 3x2 frame whose bottom row is red and top row blue, RGBA bottom-up as GL reads it; returns the screenshot folder's files. */
	private static File[] frame(MainActivity activity) {
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, args) -> {
			if (m.getName().equals("glReadPixels")) {
				// args[6] is the pixels buffer of glReadPixels; a duplicate lets absolute writes
				// leave the caller's position alone, and big-endian order lays out 0xff0000ff as
				// bytes ff,00,00,ff, an opaque red RGBA pixel.
				ByteBuffer buffer = ((ByteBuffer) args[6]).duplicate().order(ByteOrder.BIG_ENDIAN);
				for (int i = 0; i < 6; i++) {
					// Indices 0 to 2 are the first row GL returns, the bottom one; all other proxy
					// calls do nothing.
					buffer.putInt(i * 4, i < 3 ? 0xff0000ff : 0x0000ffff);
				}
			}
			return null;
		});
		Cocos2dxRenderer.ssi.onDrawFrame(gl, 3, 2);
		return new File(activity.getFilesDir(), "screenshots").listFiles();
	}

	@Test
	public void logoIsAboveTheGlView() {
		MainActivity activity = GameHost.start();
		ViewGroup content = activity.findViewById(android.R.id.content);
		View logo = MoveLogo.sharedMoveLogo().getRoot();
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The logo is the last child of the content view, so it is drawn over the GL view, which
		// is the first child.
		assertEquals(content.getChildCount() - 1, content.indexOfChild(logo));
		assertNotNull(((ImageView) logo).getDrawable());
	}

	@Test
	public void dragMovesTheLogoWithoutScreenshot() {
		MainActivity activity = GameHost.start();
		View logo = MoveLogo.sharedMoveLogo().getRoot();
		float x = logo.getX();
		float y = logo.getY();
		touch(logo, MotionEvent.ACTION_DOWN, 10, 10);
		touch(logo, MotionEvent.ACTION_MOVE, 40, 60);
		touch(logo, MotionEvent.ACTION_UP, 40, 60);
		// Down at (10,10) then move to (40,60) gives a delta of 30 and 50.
		assertEquals(x + 30, logo.getX(), 0);
		assertEquals(y + 50, logo.getY(), 0);
		assertEquals(0, frame(activity).length);
	}

	@Test
	public void tapSavesTheNextFrameOnce() throws Exception {
		MainActivity activity = GameHost.start();
		assertEquals(0, frame(activity).length);
		View logo = MoveLogo.sharedMoveLogo().getRoot();
		touch(logo, MotionEvent.ACTION_DOWN, 10, 10);
		touch(logo, MotionEvent.ACTION_UP, 10, 10);
		File[] saved = frame(activity);
		assertEquals(1, saved.length);
		Bitmap bitmap;
		try (FileInputStream in = new FileInputStream(saved[0])) {
			bitmap = BitmapFactory.decodeStream(in);
		}
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		// (2,0) is top-right and reads opaque blue, (0,1) is bottom-left and reads red, so the
		// saved rows are flipped from GL's bottom-up order.
		assertEquals(0xff0000ff, bitmap.getPixel(2, 0));
		assertEquals(0xffff0000, bitmap.getPixel(0, 1));
		// The toast is posted to the main looper and appears only after idling.
		GameHost.idle();
		assertTrue(ShadowToast.getTextOfLatestToast().toString().contains(saved[0].getPath()));
		// A second frame adds no file: one tap saves one frame.
		assertEquals(1, frame(activity).length);
	}
}
