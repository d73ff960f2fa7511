/*
 * Stand-in for the host's surface: on a phone the system hands a wallpaper engine the surface it
 * draws on, and Robolectric has none. This shadow of WallpaperService.Engine gives each engine a
 * FrameHolder instead, a SurfaceHolder whose canvas draws into a Bitmap of the frame's size and
 * whose last posted Bitmap is the frame shown.
 */
package com.pelvevex.mysaiwf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	private final FrameHolder holder = new FrameHolder();

	@Implementation
	public SurfaceHolder getSurfaceHolder() {
		return holder;
	}

	public static class FrameHolder implements SurfaceHolder {
		private final Rect frame = new Rect(0, 0, 480, 800);
		private Bitmap drawing;
		/** The frame last posted by unlockCanvasAndPost, or null before the first. */
		public Bitmap shown;

		public Canvas lockCanvas() {
			drawing = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			return new Canvas(drawing);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			shown = drawing;
		}

		public Rect getSurfaceFrame() {
			return frame;
		}

		public void setFixedSize(int width, int height) {
			frame.set(0, 0, width, height);
		}

		/**
		 * Callbacks are dropped here, unlike Android's SurfaceHolder, which calls registered
		 * callbacks as the surface is created, changed or destroyed.
		 */
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		/**
		 * Always null here, where Android gives the holder's Surface.
		 */
		public Surface getSurface() { return null; }
	}
}
