/*
 * Settings screen showing the mysaifree_settings preferences, kept in the wallpaper's own
 * preferences file.
 */
package com.pelvevex.mysaiwf;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class MySaiWallpaperFreeSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Store into the preferences that the engine reads its flower colour from.
		getPreferenceManager().setSharedPreferencesName(
				MySaiWallpaperFree.SHARED_PREFS_NAME);
		// Comes after naming the file, so these preferences bind to it.
		addPreferencesFromResource(R.xml.mysaifree_settings);
	}
}
