/*
 * Checks the engine's drawing by reading pixels of the frame the FrameHolder last posted, after
 * the main looper advances in 40 ms steps. The background is told by its corner colour and flowers
 * by their drawables' pixels. Each test starts from a fresh engine on a visible 480 x 800 surface.
 */
package com.pelvevex.mysaiwf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySaiWallpaperFreeTest {
	private MySaiWallpaperFree service;
	private WallpaperService.Engine engine;
	private ShadowWallpaperEngine.FrameHolder holder;
	/** The colour of each background, s01 to s23. */
	private final int[] steps = new int[23];

	@Before
	public void start() throws Exception {
		service = (MySaiWallpaperFree) StartWallpaper.createService();
		engine = StartWallpaper.start(service);
		holder = StartWallpaper.holder(engine);
		// Assumes the ids of s01 to s23 run consecutively, and keeps each one's top-left pixel as
		// its fingerprint.
		for (int i = 0; i < steps.length; i++) steps[i] = pixel(R.drawable.s01 + i, 0, 0);
	}

	private int pixel(int id, int x, int y) {
		return BitmapFactory.decodeResource(service.getResources(), id).getPixel(x, y);
	}

	/** The background step shown, read off the frame's right edge, which no flower reaches. */
	private int step() {
		int shown = holder.shown.getPixel(holder.shown.getWidth() - 1, 0);
		for (int i = 0; i < steps.length; i++) {
			if (steps[i] == shown) return i + 1;
		}
		// Gives 0 when the corner matches no background. The first match wins, so backgrounds
		// sharing a corner colour would read as the lower step.
		return 0;
	}

	@Test
	public void backgroundCyclesUpAndDownThenRestsOnS01UnderOverlayAndFlowers() {
		// Start drew s02, then s03. The flowers are moved to the left edge, clear of the overlay.
		assertEquals(3, step());
		Arrays.fill(service.flr.cx, 0);
		Arrays.fill(service.flr.cy, 100);
		int tree = pixel(R.drawable.pale_violet_red_flo, 24, 40);
		int flower = pixel(R.drawable.flo2, 10, 10);
		// From s03 the cycle climbs one step a frame to s23, descends to s01, then stays there.
		for (int expected : new int[] {4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
				21, 22, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3,
				2, 1, 1, 1, 1}) {
			Bitmap last = holder.shown;
			StartWallpaper.frames(1);
			assertNotSame(last, holder.shown);
			assertEquals(expected, step());
			// The overlay puts its drawable's pixel (24, 40) at (240, 400), ten times each
			// coordinate, over every background.
			assertEquals(tree, holder.shown.getPixel(240, 400));
			// Read after the frame, so this checks the flower at its new height.
			assertEquals(flower, holder.shown.getPixel(10, service.flr.cy[0] + 10));
		}
	}

	@Test
	public void noRedrawOnceHiddenOrSurfaceDestroyedNorChangeOnceEngineDestroyed() {
		engine.onVisibilityChanged(false);
		Bitmap last = holder.shown;
		StartWallpaper.frames(5);
		assertSame(last, holder.shown);

		engine.onVisibilityChanged(true);
		// Visible but without a surface, drawing must still stop.
		engine.onSurfaceDestroyed(holder);
		last = holder.shown;
		StartWallpaper.frames(5);
		assertSame(last, holder.shown);

		// A destroyed engine no longer answers a colour change.
		engine.onDestroy();
		flowers flr = service.flr;
		service.getSharedPreferences(MySaiWallpaperFree.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putString("color", "red").commit();
		assertSame(flr, service.flr);
	}

	@Test
	public void flowerFallsAHundredthOfTheHeightThenComesBackNearTheTop() {
		flowers flr = service.flr;
		flr.cy[0] = 100;
		StartWallpaper.frames(1);
		// One frame moves the flower down 8 px, a hundredth of 800, and draws it there.
		assertEquals(108, flr.cy[0]);
		assertEquals(pixel(R.drawable.flo2, 10, 10), holder.shown.getPixel(flr.cx[0] + 10, 118));

		// 795 + 8 = 803 passes the bottom, so the flower is placed anew, with cx below 460 and cy
		// within the top 70 px.
		flr.cy[0] = 795;
		StartWallpaper.frames(1);
		assertTrue(flr.cx[0] >= 0 && flr.cx[0] < 480 - 20);
		assertTrue(flr.cy[0] >= 0 && flr.cy[0] < 70);
	}

	@Test
	public void dragRestartsTheCycleButTapDoesNot() {
		// From s03, 50 frames use up the 20-frame climb and the 22-frame descent, leaving s01
		// showing.
		StartWallpaper.frames(50);
		StartWallpaper.touch(engine, MotionEvent.ACTION_DOWN);
		StartWallpaper.frames(2);
		StartWallpaper.touch(engine, MotionEvent.ACTION_UP);
		StartWallpaper.frames(2);
		assertEquals(1, step());

		// A move restarts the cycle: the next frame still shows s01, and the one after shows s02.
		StartWallpaper.touch(engine, MotionEvent.ACTION_MOVE);
		StartWallpaper.frames(1);
		assertEquals(1, step());
		StartWallpaper.frames(1);
		assertEquals(2, step());
	}
}
