/*
 * Static helpers that make white bitmaps and rasterize a Picture, plus the progress callback that
 * the tiling loops in BitmapTiler report to.
 */
package com.sollavik.mobile.library.v4.utils.common.bitmap;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;

public class BitmapUtils {
	
	public static Bitmap createBlankBitmap(int width, int height) {
		Bitmap bitmap = null;
		if (width > 0 && height > 0) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
		}
		return bitmap;
	}
	
	/**
	 * Draws the picture into an expectedWidth x expectedHeight bitmap. It is either stretched to
	 * both sides or scaled uniformly by the width ratio, with that ratio floored at 0.3. A
	 * 2000-wide picture into 400 pixels would need 0.2, so only about 1333 picture pixels fit
	 * across. Returns null for an empty picture or on OutOfMemoryError.
	 */
	@SuppressLint("NewApi")
	public static Bitmap renderPicture(Picture picture, int expectedWidth, int expectedHeight, boolean allowDistortion) {
		Bitmap bitmap = null;
		
		if (picture != null) {
			int pictureWidth = picture.getWidth();
			int pictureHeight = picture.getHeight();
		
			try {
				if (pictureWidth > 0 && pictureHeight > 0) {
					bitmap = Bitmap.createBitmap(expectedWidth, 
							expectedHeight, Bitmap.Config.ARGB_8888);
			        Canvas canvas = new Canvas(bitmap);
			        
			        if (allowDistortion) {
			        	// horizontal or vertical stretch
						float scaleX = (float) expectedWidth / pictureWidth;
						float scaleY = (float) expectedHeight / pictureHeight;
						canvas.scale(scaleX, scaleY);
			        } else {
			        	// not allow stretch
			        	float scale = (float) expectedWidth / pictureWidth;
			        	if (scale < 0.3F) {
			        		scale = 0.3F;
			        	}
			        	canvas.scale(scale, scale);
			        }
					picture.draw(canvas);
				}
			} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					bitmap = null;
				}
			}
		}
		return bitmap;
	}

	public interface ProgressListener {
		void onProgress(int total, int current);
	}
}
