package com.pelvevex.mysaiwf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class flowers {
	private Bitmap bitmap;
	private int nflrs;
	public int cx[];
	public int cy[];

	public flowers(Bitmap bitmap, int n) {
		this.bitmap = bitmap;
		nflrs = n;
		cx = new int[n];
		cy = new int[n];

	}

	public void shower_flowers(Canvas c, int ht, int width, Paint p) {
		int i;
		for (i = 1; i <= nflrs; i++) {
			// A y of 0 is set to ht, so a new slot respawns at once.
			if (cy[i-1] == 0) {
				cy[i-1] = ht;
			} else
				cy[i-1] += ht / 100;

			if (cy[i-1] < ht)
				c.drawBitmap(bitmap, cx[i-1], cy[i-1], p);
			else {
				// Flower has left the screen: respawn it near the top
				Random rand = new Random();
				// width must exceed 20, or nextInt throws.
				cx[i-1] = rand.nextInt(width - 20);
				cy[i-1] = rand.nextInt(70);

			}

		}

	}//end of function	
}//end of class
