/*
 * Checks the settings screen from the wallpaper's side. Choices made on the screen reach an engine
 * that is already running through the shared preferences, and the picker's entry for the wallpaper
 * service names the screen and this package's label, description and thumbnail.
 */
package com.custom.lwp.winCausticLWP;

import static com.custom.lwp.winCausticLWP.WallpaperHost.describe;
import static com.custom.lwp.winCausticLWP.WallpaperHost.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import com.custom.lwp.winCausticLWP.WallpaperHost.BitmapSurface;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CausticSettingsTest {

    @Test
    public void choicesChangeARunningWallpaper() {
        CausticSettings settings = Robolectric.setupActivity(CausticSettings.class);
        BitmapSurface surface = BitmapSurface.attach(600, 1000);
        ((ListPreference) settings.findPreference("size")).setValue("512");
        ((EditTextPreference) settings.findPreference("fps")).setText("5");
        // On attach the engine drew n01 at 256, which is 3 x 4 tiles over 600 x 1000. The post
        // already pending then fires at 40 ms with the new size, 2 x 2 tiles, and the 200 ms delay
        // adds frames at 240, 440, 640 and 840 ms, giving six in all.
        runFor(1000);
        List<String> posted = surface.posted;
        assertEquals(6, posted.size());
        assertEquals("n01: 12 tiles of 256 x 256", describe(posted.get(0)));
        assertEquals("n02: 4 tiles of 512 x 512", describe(posted.get(1)));

        ((EditTextPreference) settings.findPreference("fps")).setText("");
        // Empty text falls back to 25 fps. Starting from the post pending at 1040 ms, 40 ms steps
        // give 25 frames by 2000 ms.
        runFor(1000);
        assertEquals(6 + 25, posted.size());
    }

    @Test
    public void pickerEntryNamesTheSettingsScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // Builds the picker's view of the first service that answers the wallpaper intent,
        // including its meta-data.
        WallpaperInfo info = new WallpaperInfo(context, pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
        assertEquals(CausticSettings.class.getName(), info.getSettingsActivity());
        assertEquals(context.getString(R.string.description), info.loadDescription(pm).toString());
        assertEquals(context.getString(R.string.app_name), info.loadLabel(pm).toString());
        assertNotNull(info.loadThumbnail(pm));
    }
}
