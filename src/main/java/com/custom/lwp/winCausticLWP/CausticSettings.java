package com.custom.lwp.winCausticLWP;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The wallpaper's settings screen: frames per second and pattern size, kept in the default preferences. */
public class CausticSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
