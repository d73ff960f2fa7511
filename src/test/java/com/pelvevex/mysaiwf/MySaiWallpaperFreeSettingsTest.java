/*
 * Drives the settings path end to end under Robolectric. The wallpaper is found and started, and
 * its settings activity is opened by the name in its meta-data. The first preference's dialog then
 * picks Red, and the running engine's art must follow.
 */
package com.pelvevex.mysaiwf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySaiWallpaperFreeSettingsTest {

	/**
	 * True only when the bitmap matches the decoded drawable pixel for pixel, with size and config
	 * included, as Bitmap.sameAs compares all of these.
	 */
	private static boolean isArt(Bitmap bitmap, int id) {
		return bitmap.sameAs(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id));
	}

	/**
	 * getChildAt gives only laid-out views, so the list must be on screen, which setupActivity
	 * ensures.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	@Test
	public void choosingRedRecoloursTheRunningEngineAndAnUnknownValueGivesPink() throws Exception {
		MySaiWallpaperFree service = (MySaiWallpaperFree) StartWallpaper.createService();
		StartWallpaper.start(service);
		flowers before = service.flr;

		// As the picker does: the settings activity named by the wallpaper's meta-data.
		Context app = RuntimeEnvironment.getApplication();
		WallpaperInfo info = new WallpaperInfo(app, StartWallpaper.wallpaper());
		PreferenceActivity settings = (PreferenceActivity) Robolectric.setupActivity(
				Class.forName(info.getSettingsActivity()).asSubclass(Activity.class));
		click(settings.getListView(), 0);
		// Runs the posted click handling so the preference's dialog is open before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView colours = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("Red", colours.getItemAtPosition(0).toString());
		click(colours, 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(isArt(service.oflower, R.drawable.flo1));
		assertTrue(isArt(service.otree, R.drawable.deep_pink_flo));
		// A new flowers object, not the old one recoloured.
		assertNotSame(before, service.flr);

		// "blue" yields flo2 and pale_violet_red_flo, the art MySaiWallpaperFreeTest sees at
		// start. No idle follows, so the engine has changed by the time commit returns.
		app.getSharedPreferences(MySaiWallpaperFree.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putString("color", "blue").commit();
		assertTrue(isArt(service.oflower, R.drawable.flo2));
		assertTrue(isArt(service.otree, R.drawable.pale_violet_red_flo));
	}
}
