/*
 * Runs an animated live wallpaper: while visible, each engine redraws about every 40 ms, showing
 * one image of a 23-image background sequence, a tree overlay and a set of falling flower sprites.
 * The sequence steps up to its last image, back down, and then holds until the user drags a finger
 * on the screen. The "color" preference picks the flower and tree images; any preference change
 * reloads them and starts a fresh set of flowers. The bitmaps and flower set are fields of the
 * service, so all engines it creates share them, while each engine keeps its own sequence
 * counters.
 */
package com.pelvevex.mysaiwf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class MySaiWallpaperFree extends WallpaperService {
	

	
	/**
	 * Current background, the flower sprite, the tree overlay and the flower set; the engine
	 * writes them and the draw loop reads them.
	 */
	Bitmap bkgrnd;
	Bitmap oflower;
	Bitmap otree;
	flowers flr;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new MySaiFreeEngine();
	}
	

	class MySaiFreeEngine extends WallpaperService.Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		
		private final Handler mHandler = new Handler();
		private final Paint paint = new Paint();
		private boolean mVisible;
		/**
		 * A negative coordinate means no drag is in progress.
		 */
		private float mTouchX = -1;
		private float mTouchY = -1;
		private long mStartTime;
		Rect frame;
		/**
		 * Index of the background image, kept in 0..23 by drawSai. handupdown picks the direction:
		 * 0 counts up, 1 counts down, 2 holds.
		 */
		private int saicnt = 1;
		private int handupdown = 0;
		private int no_of_flowers=10;
		private final Runnable mDrawSaiFree = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		private SharedPreferences mPrefs;

		

		MySaiFreeEngine() {

			// Create a Paint to draw the lines for our wallpaper
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);

			
			mStartTime = SystemClock.elapsedRealtime();
			
			mPrefs = MySaiWallpaperFree.this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// Called by hand with a null key so the bitmaps and flr exist before the first frame
			// is drawn.
			onSharedPreferenceChanged(mPrefs, null);
		}

		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			
			// Unknown values fall through to the final else, which loads the same images as
			// "pink", the default.
			String color = prefs.getString("color", "pink");
			if (color.equals("red")) {
				oflower = BitmapFactory.decodeResource(getResources(),
						R.drawable.flo1);
				otree = BitmapFactory.decodeResource(getResources(),
						R.drawable.deep_pink_flo);
				
				
			} else if (color.equals("pink")) {
				oflower = BitmapFactory.decodeResource(getResources(),
						R.drawable.flo2);
				otree = BitmapFactory.decodeResource(getResources(),
						R.drawable.pale_violet_red_flo);


			} else if (color.equals("orange")) {
				oflower = BitmapFactory.decodeResource(getResources(),
						R.drawable.flo3);
				otree = BitmapFactory.decodeResource(getResources(),
						R.drawable.fire_brick_flo);


			} else {
				oflower = BitmapFactory.decodeResource(getResources(),
						R.drawable.flo2);
				otree = BitmapFactory.decodeResource(getResources(),
						R.drawable.pale_violet_red_flo);

			}
			// A new set starts with every position at zero, so each flower gets a random start
			// within its first few frames.
			flr = new flowers(oflower,no_of_flowers);

	
		}
		
		
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the pending redraw so the loop does not run after the engine is gone.
			mHandler.removeCallbacks(mDrawSaiFree);
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawSaiFree);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Redraws at once so the new size fills the surface without waiting for the next tick.
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mDrawSaiFree);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			drawFrame();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			
			// Only a drag counts as touching; any other action clears the touch, so taps do not
			// restart the sequence.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mTouchX = event.getX();
				mTouchY = event.getY();
			} else {
				mTouchX = -1;
				mTouchY = -1;
			}
			super.onTouchEvent(event);
		}

		/*
		 * Draw one frame of the animation. This method gets called repeatedly
		 * by posting a delayed Runnable.
		 */

		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			// The frame rectangle is read on every redraw and used as the target for the stretched
			// bitmaps and as the flowers' bounds.
			frame = holder.getSurfaceFrame();
			

			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					drawSai(c);
					drawTouchSai(c);
				}
			} finally {
				// Posting happens in finally so the canvas is released even if drawing throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Reschedule the next redraw
			mHandler.removeCallbacks(mDrawSaiFree);
			// Removing first keeps only one pending redraw, since drawFrame is also called from
			// visibility, surface and offset changes. At 40 ms per frame this gives about 25
			// frames per second.
			if (mVisible) {
				mHandler.postDelayed(mDrawSaiFree, 40);
			}
		}

		

		/*
		 * Draw the wallpaper: the current background image, the tree overlay
		 * and the falling flowers, onto the supplied Canvas.
		 */
		void drawSai(Canvas c) {
			c.save();
			/*
			 * Code below changes saicnt between 1 and 23, once it reaches 23,
			 * handupdown is set to 1 which decrements saicnt, once it reaches 0
			 * again handupdown is set to 2.
			 */

			if (saicnt == 0)
				handupdown = 2;
			else if (saicnt == 23)
				handupdown = 1;
			// Trace from the start: saicnt goes 1 to 2 on the first frame and reaches 23 on frame
			// 22. The next frame sets direction 1 and it falls back toward 1 and then to 0. At 0,
			// direction becomes 2 and the count holds.
			if (handupdown == 0)
				saicnt++;
			else if (handupdown == 1)
				saicnt--;

			/*
			 * Display appropriate bmp depending on saicnt value, on surface c
			 */

			switch (saicnt) {
			// There is no case 0, so at rest bkgrnd keeps the last image decoded, s01. Each frame
			// decodes its image from resources again.
			case 1:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s01);
				break;
			case 2:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s02);
				break;
			case 3:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s03);
				break;
			case 4:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s04);
				break;
			case 5:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s05);
				break;
			case 6:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s06);
				break;
			case 7:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s07);
				break;
			case 8:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s08);
				break;
			case 9:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s09);
				break;
			case 10:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s10);
				break;
			case 11:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s11);
				break;
			case 12:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s12);
				break;
			case 13:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s13);
				break;
			case 14:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s14);
				break;
			case 15:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s15);
				break;
			case 16:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s16);
				break;
			case 17:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s17);
				break;
			case 18:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s18);
				break;
			case 19:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s19);
				break;
			case 20:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s20);
				break;
			case 21:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s21);
				break;
			case 22:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s22);
				break;
			case 23:
				bkgrnd = BitmapFactory.decodeResource(getResources(),
						R.drawable.s23);
				break;

			}
			
				c.drawBitmap(bkgrnd, null, frame, paint);
				c.drawBitmap(otree, null, frame, paint);
				// Each flower moves down by a hundredth of the height per frame: 19 px on a 1920
				// px tall surface. Once past the bottom, it reappears at a random x below width
				// minus 20 and a random y below 70.
				flr.shower_flowers(c, frame.height(), frame.width(), paint);
								
			c.restore();
		
		}
		
		void drawTouchSai(Canvas c) {
			// Resets the sequence after the current frame is drawn, so the restart shows from the
			// next frame.
			if ((mTouchX >= 0) && (mTouchY >= 0)) {
				handupdown=0;
				saicnt=1;
			}
		}
		
	} 
	public static final String SHARED_PREFS_NAME="MySaiWallpaperFreesettings";
}
