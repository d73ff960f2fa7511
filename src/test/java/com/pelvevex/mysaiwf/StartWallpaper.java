/*
 * Static helpers that play the wallpaper host under Robolectric. They find and create the
 * manifest's wallpaper service, bring its engine up on a fixed surface, advance time in 40 ms
 * frames and send touches. run() uses them alone to save one frame.
 */
package com.pelvevex.mysaiwf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the wallpaper host's part and no more, then writes the frame shown to
 * target/wallpaper.png. Run alone with -Dframes=N, and -Ddrag=M to drag before the last M frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWallpaper {

	/** The wallpaper service in the manifest, found as the picker does. */
	static ResolveInfo wallpaper() {
		// GET_META_DATA keeps the meta-data that WallpaperInfo reads for the settings activity.
		// get(0) throws when no service answers the wallpaper intent.
		return RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
	}

	static WallpaperService createService() throws Exception {
		return Robolectric.setupService(
				Class.forName(wallpaper().serviceInfo.name).asSubclass(WallpaperService.class));
	}

	/** Takes the service's engine and brings it up on a 480 x 800 surface, visible. */
	static WallpaperService.Engine start(WallpaperService service) {
		WallpaperService.Engine engine = service.onCreateEngine();
		ShadowWallpaperEngine.FrameHolder holder = holder(engine);
		// Set before onCreate so the engine sees 480 x 800 from the start.
		holder.setFixedSize(480, 800);
		// Callbacks go in a host's order: create, surface created, surface changed, then visible.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static ShadowWallpaperEngine.FrameHolder holder(WallpaperService.Engine engine) {
		return (ShadowWallpaperEngine.FrameHolder) engine.getSurfaceHolder();
	}

	static void frames(int n) {
		// Runs every main-looper task due within n x 40 ms; frames(50), for example, advances 2
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * n));
	}

	static void touch(WallpaperService.Engine engine, int action) {
		long now = SystemClock.uptimeMillis();
		// Sent straight to the engine at (200, 300), not through a view.
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, 200, 300, 0));
	}

	@Test
	public void run() throws Exception {
		WallpaperService.Engine engine = start(createService());
		int frames = Integer.getInteger("frames", 30), drag = Integer.getInteger("drag", 0);
		// With frames=30 and drag=5, this runs 25 frames, then a move, then 5 more.
		frames(frames - drag);
		if (drag > 0) touch(engine, MotionEvent.ACTION_MOVE);
		frames(drag);
		// The target folder must already exist, since FileOutputStream does not create folders.
		File png = new File("target/wallpaper.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			holder(engine).shown.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + png.getPath() + " after " + frames + " frames");
	}
}
