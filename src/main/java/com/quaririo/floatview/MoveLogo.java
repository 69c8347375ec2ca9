/*
 * Builds a draggable logo view and a per-frame hook that share one flag. The touch listener runs
 * on the UI thread and sets screenshotAsked when a gesture ends without movement. onDrawFrame runs
 * on the GL thread, clears the flag, and saves the current frame as a PNG in the folder prepared
 * by Echosdk.init, then posts a toast with the path. init must run before getRoot is used or a
 * frame is drawn, because both rely on the view and activity it stores.
 */
package com.quaririo.floatview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * The logo over the game: the player drags it anywhere, and a tap on it saves a screenshot of
 * the next frame.
 */
public class MoveLogo
{
    static public MoveLogo sharedMoveLogo() {
        if (instance == null) {
            instance = new MoveLogo();
        }
        return instance;
    }

    static private MoveLogo instance = null;
    private Activity activity = null;
    private ImageView logo = null;
    // Set by a tap on the UI thread, read and cleared on the GL thread
    private volatile boolean screenshotAsked = false;
    /**
     * Raw screen coordinates of the previous touch event. Every event updates them after its case
     * runs, so each move is measured from the last event, starting at the down point.
     */
    private float lastX;
    private float lastY;
    /**
     * Set once any move in the current gesture changes position. ACTION_DOWN resets it, so only a
     * gesture with no movement counts as a tap.
     */
    private boolean moved;

    public void init(Activity context, ViewGroup content) {
        activity = context;
        logo = new ImageView(context);
        logo.setImageResource(R.drawable.ql_ic_launcher);
        logo.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    // Zero deltas are skipped, so a still finger does not cancel the tap.
                    if (dx != 0 || dy != 0) {
                        moved = true;
                        // Shifting by the raw delta keeps the logo under the finger; for example,
                        // a finger going from x 100 to 130 moves the view 30 pixels right.
                        view.setX(view.getX() + dx);
                        view.setY(view.getY() + dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        screenshotAsked = true;
                    }
                    break;
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Returning true consumes the event, which keeps the MOVE and UP events of the
                // gesture coming to this listener.
                return true;
            }
        });
    }

    public View getRoot() {
        return logo;
    }

    /**
     * Runs on the GL thread after each frame; saves that frame when a screenshot was asked.
     */
    public void onDrawFrame(GL10 gl, int width, int height) {
        if (!screenshotAsked) {
            return;
        }
        // The flag is cleared before the slow read, so a tap made during the save is kept and
        // served on the next frame.
        screenshotAsked = false;
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
        int[] pixels = new int[width * height];
        // The buffer is read sequentially in glReadPixels order. With a height of 4, source row 0
        // is written to destination row 3, and row 3 to row 0.
        for (int row = 0; row < height; row++) {
            // GL rows run bottom-up
            int target = (height - 1 - row) * width;
            for (int column = 0; column < width; column++) {
                // Masking with 0xff turns the signed byte into 0..255. Without it, a byte such as
                // 0xC8 would be negative and would fill the higher channels with ones.
                int r = buffer.get() & 0xff;
                int g = buffer.get() & 0xff;
                int b = buffer.get() & 0xff;
                int a = buffer.get() & 0xff;
                // Repacks RGBA bytes into the ARGB int the bitmap expects; for example, r 0x10, g
                // 0x20, b 0x30, a 0xff becomes 0xFF102030.
                pixels[target + column] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        final String path = Echosdk.getInstances().screenshotPath + "screenshot_" + System.currentTimeMillis() + ".png";
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write returns without showing any toast.
            return;
        }
        // Toasts need the UI thread, so the message is posted from the GL thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Screenshot saved to " + path, Toast.LENGTH_LONG).show();
            }
        });
    }
}
