/*
 * Drives the engine through the test host's surface and checks what each post drew. The tests
 * cover frame order and wrap-around, the number of tiles at the stored size, frame counts at the
 * stored rate, silence while the engine is hidden or destroyed, and the 25 fps fallback.
 */
package com.custom.lwp.winCausticLWP;

import static com.custom.lwp.winCausticLWP.WallpaperHost.describe;
import static com.custom.lwp.winCausticLWP.WallpaperHost.runFor;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import com.custom.lwp.winCausticLWP.WallpaperHost.BitmapSurface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CausticWallpaperTest {

    /**
     * Must run before attach, because the engine reads the preferences in its constructor.
     */
    private static void store(String fps, String size) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fps", fps).putString("size", size).commit();
    }

    @Test
    public void playsTheFramesTiledOverTheScreen() {
        BitmapSurface surface = BitmapSurface.attach(480, 800);
        // One frame when the engine becomes visible, plus one every 40 ms up to 1000 ms, gives 26.
        runFor(1000);
        assertEquals(26, surface.posted.size());
        assertEquals("n01: 8 tiles of 256 x 256", describe(surface.posted.get(0)));
        assertEquals("n02: 8 tiles of 256 x 256", describe(surface.posted.get(1)));
    }

    @Test
    public void framesRunInOrderAndN01FollowsN300() {
        store("1000", "256");
        BitmapSurface surface = BitmapSurface.attach(256, 256);
        // At 1000 fps each millisecond draws one frame, so there are 301 posts, and the last one
        // wraps to n01.
        runFor(300);
        for (int i = 0; i < 300; i++) {
            assertEquals(String.format("n%02d: 1 tiles of 256 x 256", i + 1), describe(surface.posted.get(i)));
        }
        assertEquals("n01: 1 tiles of 256 x 256", describe(surface.posted.get(300)));
    }

    @Test
    public void tilesCoverTheScreenAtTheStoredSizeAndFps() {
        store("10", "128");
        BitmapSurface surface = BitmapSurface.attach(512, 800);
        runFor(1000);
        // A 100 ms delay gives 1 + 10 frames, and 512 x 800 at 128 is 4 columns by 7 rows.
        assertEquals(11, surface.posted.size());
        assertEquals("n01: 28 tiles of 128 x 128", describe(surface.posted.get(0)));
    }

    @Test
    public void drawsNothingWhileHiddenOrDestroyed() {
        BitmapSurface surface = BitmapSurface.attach(480, 800);
        surface.engine.onVisibilityChanged(false);
        runFor(1000);
        assertEquals(1, surface.posted.size());
        surface.engine.onVisibilityChanged(true);
        // Showing the engine again draws at once, and the counter has already moved past n01.
        assertEquals("n02: 8 tiles of 256 x 256", describe(surface.posted.get(1)));
        // Destroying the surface stops the loop even though the engine still counts as visible.
        surface.engine.onSurfaceDestroyed(surface);
        runFor(1000);
        assertEquals(2, surface.posted.size());

        BitmapSurface destroyed = BitmapSurface.attach(480, 800);
        // onDestroy cancels the post scheduled by the first draw, leaving only that frame.
        destroyed.engine.onDestroy();
        runFor(1000);
        assertEquals(1, destroyed.posted.size());
    }

    @Test
    public void badFpsCountsAs25() {
        for (String fps : new String[] {"", "fast", "0"}) {
            store(fps, "256");
            BitmapSurface surface = BitmapSurface.attach(480, 800);
            runFor(1000);
            // Stops this engine so it does not keep posting during later iterations.
            surface.engine.onDestroy();
            assertEquals(fps, 26, surface.posted.size());
        }
    }
}
