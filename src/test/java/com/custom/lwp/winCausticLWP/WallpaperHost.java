package com.custom.lwp.winCausticLWP;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, and a stand-in for the window manager, which Robolectric never runs. It creates
 * CausticWallpaper and its engine through Robolectric and does the window manager's part and no
 * more: a surface holder over a Bitmap, surface created and changed, engine made visible. It lets
 * the main looper run one second and prints what each posted frame drew, then opens the settings
 * screen as the wallpaper picker would and prints each preference with its stored value.
 * Run it with: mvn -q test -Dtest=WallpaperHost
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

    @Test
    public void start() {
        BitmapSurface surface = BitmapSurface.attach(480, 800);
        runFor(1000);
        for (String frame : surface.posted) {
            System.out.println(describe(frame));
        }
        CausticSettings settings = Robolectric.setupActivity(CausticSettings.class);
        PreferenceScreen screen = settings.getPreferenceScreen();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        System.out.println(settings.getTitle());
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            System.out.println(preference.getTitle() + ": " + prefs.getAll().get(preference.getKey()));
        }
    }

    /** Runs the main looper, and so the engine's handler, for the given milliseconds. */
    static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One posted frame's draws as "n05: 8 tiles of 256 x 256", from Robolectric's record of its canvas. */
    static String describe(String frame) {
        String[] draws = frame.split("\n");
        String first = draws[0];
        return first.substring(first.indexOf("drawable/") + 9, first.indexOf(" scaled"))
                + ": " + draws.length + " tiles of "
                + first.substring(first.indexOf("scaled to ") + 10, first.indexOf(" with"));
    }

    /** The window manager's part: a surface over a Bitmap, handed to a new engine. */
    static class BitmapSurface implements SurfaceHolder {
        final WallpaperService.Engine engine;
        final List<String> posted = new ArrayList<String>();
        private final int width;
        private final int height;
        private Bitmap buffer;

        private BitmapSurface(int width, int height) {
            this.width = width;
            this.height = height;
            engine = Robolectric.setupService(CausticWallpaper.class).onCreateEngine();
        }

        /** Creates the service and its engine on a width x height surface, created, changed and visible. */
        static BitmapSurface attach(int width, int height) {
            BitmapSurface surface = new BitmapSurface(width, height);
            surface.engine.onSurfaceCreated(surface);
            surface.engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, width, height);
            surface.engine.onVisibilityChanged(true);
            return surface;
        }

        public Canvas lockCanvas() {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return new Canvas(buffer);
        }

        public void unlockCanvasAndPost(Canvas canvas) {
            String description = shadowOf(buffer).getDescription();
            posted.add(description.substring(description.indexOf('\n') + 1));
        }

        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        public Rect getSurfaceFrame() {
            return new Rect(0, 0, width, height);
        }

        public Surface getSurface() {
            return null;
        }

        public boolean isCreating() {
            return false;
        }

        public void addCallback(Callback callback) {
        }

        public void removeCallback(Callback callback) {
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}
