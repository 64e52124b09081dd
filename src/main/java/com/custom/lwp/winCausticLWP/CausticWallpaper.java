/*
 * Plays the drawables n01 to n300 as a live wallpaper, one frame at a time, scaled to a square
 * tile and repeated over the surface. The engine's handler drives the loop: drawFrame posts itself
 * again after 1000 / fps milliseconds, and the lifecycle callbacks either start the loop by
 * calling drawFrame or stop it by removing the pending post. Frame rate and tile size come from
 * the default shared preferences, which are read on construction and again on every change.
 */
package com.custom.lwp.winCausticLWP;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/** The live wallpaper: plays the caustic frames n01 ... n300, tiled over the home screen. */
public class CausticWallpaper extends WallpaperService {

    /**
     * Relies on the ids of n01 through n300 being consecutive, so that n01 + frame reaches each
     * one for frame 0 to FRAMES - 1.
     */
    static final int FRAMES = R.drawable.n300 - R.drawable.n01 + 1;
    static final int DEFAULT_FPS = 25;

    @Override
    public Engine onCreateEngine() {
        return new CausticEngine();
    }

    /** Frames per second as stored by the settings screen; empty, not a whole number or below 1 counts as 25. */
    static int fps(String value) {
        try {
            int fps = Integer.parseInt(value);
            // Zero or a negative value would break the 1000 / fps delay in drawFrame, so it falls
            // back to 25 just as unparseable text does.
            return fps < 1 ? DEFAULT_FPS : fps;
        } catch (NumberFormatException e) {
            return DEFAULT_FPS;
        }
    }

    class CausticEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler handler = new Handler();
        /**
         * A single shared instance, so removeCallbacks cancels exactly the pending next frame.
         */
        private final Runnable drawNext = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
        private final SharedPreferences prefs;
        private SurfaceHolder holder;
        private boolean visible;
        private int frame;
        private int fps;
        private int size;

        CausticEngine() {
            prefs = PreferenceManager.getDefaultSharedPreferences(CausticWallpaper.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Loads fps and size before the first draw. The key is ignored, so any change rereads
            // both.
            onSharedPreferenceChanged(prefs, null);
        }

        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            fps = fps(prefs.getString("fps", String.valueOf(DEFAULT_FPS)));
            size = Integer.parseInt(prefs.getString("size", "256"));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawNext);
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Showing restarts the loop at once; hiding cancels the pending frame, and drawFrame
            // will not reschedule while hidden.
            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(drawNext);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.holder = holder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            // Before the engine is visible, this returns without drawing.
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.holder = null;
            handler.removeCallbacks(drawNext);
        }

        /** Draws the current frame tiled over the surface, then schedules the next one. */
        void drawFrame() {
            // Cancels any pending post first, so calls from visibility or surface changes never
            // leave two loops running.
            handler.removeCallbacks(drawNext);
            // Returning here without rescheduling is what ends the loop.
            if (!visible || holder == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    Bitmap art = BitmapFactory.decodeResource(getResources(), R.drawable.n01 + frame);
                    Bitmap tile = Bitmap.createScaledBitmap(art, size, size, true);
                    // Edge tiles are cut off. For example, 480 x 800 at 256 gives x 0 and 256 and
                    // y 0, 256, 512 and 768, which is eight tiles.
                    for (int y = 0; y < canvas.getHeight(); y += size) {
                        for (int x = 0; x < canvas.getWidth(); x += size) {
                            canvas.drawBitmap(tile, x, y, null);
                        }
                    }
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Wraps from the last frame back to n01. The frame advances even when no canvas was
            // available.
            frame = (frame + 1) % FRAMES;
            // Integer delay: 25 fps waits 40 ms.
            handler.postDelayed(drawNext, 1000 / fps);
        }
    }
}
