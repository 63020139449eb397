/*
 * Cuts an image into page-sized tiles and saves each tile as a file. splitWholeImage picks a new
 * tile size and calls renderSubImage for each cell. renderSubImage rebuilds that cell from the
 * existing tile files named by PageCache.resizeImageName, using computeOverlap for the ranges.
 * createPreview then places the cell on white paper and saveBitmap writes it. splitPicture instead
 * draws a Picture into PNG tiles through cropPicture. Grid geometry travels in string-keyed
 * Integer maps, which must hold every key that is read.
 */
package com.sollavik.mobile.library.v4.utils.common.bitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.image.BitmapDecoder;
import com.sollavik.mobile.library.v4.core.util.PrinterMediaUtil;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BitmapTiler {

	/**
	 * Returns the saved paths in row-major order and skips tiles whose render or save gave null.
	 * imageProps must also carry the base tile keys that renderSubImage reads, because a missing
	 * key fails when it is unboxed.
	 */
	public ArrayList<String> splitWholeImage(Context context, String fileName, Map<String, Integer> imageProps, BitmapUtils.ProgressListener progressListener, AsyncTask task) {
		ArrayList<String> files = new ArrayList<String>();
		
		int wholeWidth = imageProps.get("key_whole_image_width");
		int wholeHeight = imageProps.get("key_whole_image_height");
		int paperWidth = imageProps.get("key_target_paper_width");
		int paperHeight = imageProps.get("key_target_paper_height");
		
		PrinterMediaUtil printerUtils = new PrinterMediaUtil();
		Point sizeSlice = printerUtils.fitToBounds(wholeWidth, wholeHeight, paperWidth, paperHeight, 0.25F);
		int sliceWidth = sizeSlice.x;
		int sliceHeight = sizeSlice.y;
		// Ceiling division. For a height of 1000 and a slice height of 300, 1000 / 300 is 3, and
		// 900 is short of 1000, so 4 rows are made.
		int numSliceV = (int) wholeHeight / sliceHeight;
		if(numSliceV * sliceHeight < wholeHeight) {
			numSliceV++;
		}
		int numSliceH = (int) wholeWidth / sliceWidth;
		if(numSliceH * sliceWidth < wholeWidth) {
			numSliceH++;
		}
		int totalNum = numSliceV * numSliceH;
		
		Map<String, Integer> sliceProps = new HashMap<String, Integer>();
		sliceProps.put("key_image_horizontal_count", numSliceH);
		sliceProps.put("key_image_vertical_count", numSliceV);
		sliceProps.put("key_first_sub_image_width", sliceWidth);
		sliceProps.put("key_first_sub_image_height", sliceHeight);
		// Padding in pixels that createPreview keeps around each tile on the paper.
		sliceProps.put("key_result_image_padding", 18);
		
		for (int i = 0; i < numSliceV; i++){
			for (int j = 0; j < numSliceH; j++){
				// The break leaves only the inner loop. Each later row breaks again at once, so
				// after a cancel no further tile is rendered or reported.
				if (task != null && task.isCancelled()) {
					break;
				}
				
				String output = renderSubImage(context, fileName, imageProps, sliceProps, j, i);
				if (output != null) {
					files.add(output);
				}
				
				if (progressListener != null) {
					// Reports the zero-based index of the tile just handled, so the last report is
					// totalNum - 1.
					progressListener.onProgress(totalNum, i * numSliceH + j);
				}
			}
		}
		return files;
	}
	
	/**
	 * Rebuilds the new tile at column indexX and row indexY from the base grid described by
	 * baseProps, and returns the saved JPEG path or null. A base tile that fails to decode is
	 * skipped, and its area stays undrawn.
	 */
	public String renderSubImage(Context context, String fileName, Map<String, Integer> baseProps, Map<String, Integer> sliceProps, int indexX, int indexY) {
		BitmapDecoder decoder = new BitmapDecoder();
		
		int baseSliceWidth = baseProps.get("key_first_sub_image_width");
		int baseSliceHeight = baseProps.get("key_first_sub_image_height");
		int baseSliceRightWidth = baseProps.get("key_last_sub_image_width");
		int baseSliceRightHeight = baseProps.get("key_last_sub_image_height");
		
		// numSliceH holds the base vertical count and numSliceV the horizontal one. They are used
		// that way below: numSliceV detects the last column and numSliceH the last row.
		int numSliceH = baseProps.get("key_image_vertical_count");
		int numSliceV = baseProps.get("key_image_horizontal_count");
		
		//new sub image
		int sliceWidth = sliceProps.get("key_first_sub_image_width");
		int sliceHeight = sliceProps.get("key_first_sub_image_height");
		
		int rows = sliceProps.get("key_image_vertical_count");
		int columns = sliceProps.get("key_image_horizontal_count");
				
		int wholeWidth = baseProps.get("key_whole_image_width");
		int wholeHeight = baseProps.get("key_whole_image_height");
		
		// The tile's pixel span in the whole image. Only the end is clamped, so a right or bottom
		// edge tile covers less than its full bitmap.
		int startW = indexX * sliceWidth; int startH = indexY * sliceHeight;
		int endW = startW + sliceWidth; int endH = startH + sliceHeight;
		if (endW > wholeWidth) {
			endW = wholeWidth;
		}
		if (endH > wholeHeight) {
			endH = wholeHeight;
		}
		
		Bitmap subBitmap = Bitmap.createBitmap(sliceWidth, sliceHeight, Bitmap.Config.ARGB_8888);
		Canvas subCanvas = new Canvas(subBitmap);
		
	   	// Start rounds down and end rounds up. With base width 500, slice width 300 and indexX 1,
	   	// the span 300..600 gives startI 0 and destCountH 2, so base columns 0 and 1 are read.
	   	int startI = startW / baseSliceWidth; // horizontal
    	int startJ = startH / baseSliceHeight; // vertical
    	
    	int destCountH = endW / baseSliceWidth;
    	int destCountV = endH / baseSliceHeight;
	   	
    	if (destCountH * baseSliceWidth < endW) {
    		destCountH++;
    	}
    	if (destCountV * baseSliceHeight < endH) {
    		destCountV++;
    	}
    	
		for (int i = startI; i < destCountH; i++) {
			for (int j = startJ; j < destCountV; j++) {
				String imageName = PageCache.resizeImageName(fileName, numSliceH, numSliceV, j, i);
				Bitmap bm = decoder.decode(imageName, null);
				
				if (bm != null) {
					int left = i * baseSliceWidth;
					// The last base column uses its own width, because an edge tile can be
					// narrower than the first tile.
					int right = left + (i + 1 == numSliceV ? baseSliceRightWidth : baseSliceWidth);
					
					Point[] hh = computeOverlap(left, right, indexX * sliceWidth, (indexX + 1) * sliceWidth);

					int top = j * baseSliceHeight;
					int bottom = top + (j + 1 == numSliceH ? baseSliceRightHeight : baseSliceHeight);
					
					Point[] vv = computeOverlap(top, bottom, indexY * sliceHeight, (indexY + 1) * sliceHeight);

					// Each overlap is a pair of (start, end) ranges, source first and target
					// second. Left and right come from the horizontal result, top and bottom from
					// the vertical one.
					Rect src = new Rect(hh[0].x, vv[0].x, hh[0].y, vv[0].y);
					Rect dest = new Rect(hh[1].x, vv[1].x, hh[1].y, vv[1].y);
					
					subCanvas.drawBitmap(bm, src, dest, null);
					
					// Freed right after drawing, so only one base tile is held at a time besides
					// subBitmap.
					bm.recycle();
				}
			}
		}
		
		// The file name uses the new grid's counts, not the base grid's counts.
		return createPreview(context, subBitmap, baseProps, sliceProps, PageCache.buildImageName(rows, indexY, columns, indexX, ".jpg"));
	}

	/**
	 * Draws src onto a white bitmap the size of the paper and saves it as JPEG under the preview
	 * directory. src is recycled once it has been drawn. Returns null on OutOfMemoryError or when
	 * saving fails.
	 */
	private String createPreview(Context context, Bitmap src, Map<String, Integer> baseProps, Map<String, Integer> sliceProps, String fileName) {
		String preview = null;

		int paperWidth = baseProps.get("key_target_paper_width");
		int paperHeight = baseProps.get("key_target_paper_height");
		int gap = sliceProps.get("key_result_image_padding");
		
		try {
			Bitmap dstBitmap = Bitmap.createBitmap(paperWidth, paperHeight, Bitmap.Config.ARGB_8888);
			Canvas dstCanvas = new Canvas(dstBitmap);
			dstCanvas.drawColor(Color.WHITE);

			Rect rectSrc = new Rect(0, 0, src.getWidth(), src.getHeight());
			Rect rectDst = new Rect(gap, gap, dstBitmap.getWidth() - gap, dstBitmap.getHeight() - gap);

			// A tile smaller than the padded area in both directions is centred at its own size
			// instead of being enlarged. On 1000x1400 paper with gap 18, a 600x800 tile lands at
			// 200..800, 300..1100. Any other tile is stretched to fill the padded area.
			if (rectDst.width() > rectSrc.width() && rectDst.height() > rectSrc.height()) {
				int deltaX = (dstBitmap.getWidth() - src.getWidth()) / 2;
				int deltaY = (dstBitmap.getHeight() - src.getHeight()) / 2;
				rectDst.set(deltaX, deltaY, dstBitmap.getWidth() - deltaX, dstBitmap.getHeight() - deltaY);
			}
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			dstCanvas.drawBitmap(src, rectSrc, rectDst, paint);
			
			src.recycle();
			
			preview = saveBitmap(context, dstBitmap, "preview", fileName, CompressFormat.JPEG);
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		return preview;
	}

	/**
	 * Intersects a base span [startReq, endReq) with a new span [startCur, endCur). It returns the
	 * overlap first relative to the base tile, then relative to the new tile. Base 500..1000
	 * against new 300..600 gives (0, 100) and (200, 300). Base 0..500 gives (300, 500) and (0,
	 * 200).
	 */
	private static Point[] computeOverlap(int startReq, int endReq, int startCur, int endCur) {
		Point a;
		Point b;
		
		if (startReq == startCur) {
			int leftDelta = 0;
			int right = 0;
			if (endReq > endCur) {
				right = endCur - startReq;
			} else {
				right = endReq - startReq;
			}
			
			int leftSub = 0;
			int rightSub = 0;
			if (endReq > endCur) {
				rightSub = endCur - startReq;
			} else {
				rightSub = endReq - startReq;
			}
			
			a = new Point(leftDelta, right);
			b = new Point(leftSub, rightSub);
			
		} else if (startReq > startCur) {
			int leftDelta = 0;
			int right = 0;
			if (endReq > endCur) {
				right = endCur - startReq;
			} else {
				right = endReq - startReq;
			}
			
			int leftSub = startReq - startCur;
			int rightSub = 0;
			if (endReq > endCur) {
				rightSub = endCur - startCur;
			} else {
				rightSub = endReq - startCur;
			}
			
			a = new Point(leftDelta, right);
			b = new Point(leftSub, rightSub);
		} else {
			int leftDelta = startCur - startReq;
			int right = 0;
			if (endReq > endCur) {
				right = endCur - startReq;
			} else {
				right = endReq - startReq;
			}
			
			int leftSub = 0;
			int rightSub = 0;
			if (endReq > endCur) {
				rightSub = endCur - startCur;
			} else {
				rightSub = endReq - startCur;
			}
			
			a = new Point(leftDelta, right);
			b = new Point(leftSub, rightSub);
		}
		return new Point[]{a, b};
	}

	/**
	 * Cuts the picture row by row into PNG tiles under the raw directory. A cancel, or an
	 * OutOfMemoryError while cropping, returns the paths saved so far.
	 */
	public static ArrayList<String> splitPicture(Context mContext, Picture picture, int slice_width, int slice_height, BitmapUtils.ProgressListener progressListener, AsyncTask task) {
		int picture_width = picture.getWidth();
		int picture_height = picture.getHeight();
				
		// A 1000-wide picture with 400-wide slices gives 2 columns here, and because 800 < 1000
		// the count becomes 3.
		int h_count = picture_width / slice_width;
		if(picture_width > slice_width * h_count) {
			h_count += 1;
		}
		
		int v_count = picture_height / slice_height;
		if(picture_height > slice_height * v_count) {
			v_count += 1;
		}
		
		int totalNum = v_count * h_count;
		
		ArrayList<String> files = new ArrayList<String>();
	    for (int i = 0; i < v_count; i++) {
	    	for (int j = 0; j < h_count; j++) {	    		
	    		if (task != null && task.isCancelled()) {
	    			 return files;
	    		}
	    		
	    		int startX = j * slice_width;
	    		int startY = i * slice_height;
	    		
	    		Bitmap subBmp = null;
	    		
	    		try {
	    			subBmp = cropPicture(picture, slice_width, slice_height, startX, startY);
	    		} catch (OutOfMemoryError e) {
					e.printStackTrace();	    			
	    			return files;
	    		}
	    		
	    		if (subBmp != null) {
	    			String filePath = saveBitmap(mContext, subBmp, "raw", 
	    					PageCache.buildImageName(v_count, i, h_count, j, ".png"), CompressFormat.PNG);
	    			if (filePath != null) {
	    				files.add(filePath);
	    			}
	    			subBmp.recycle();
	    		}
    			// Progress is reported even when the crop was empty or the save failed.
    			if (progressListener != null) {
    				progressListener.onProgress(totalNum, i * h_count + j);
    			}
	    	}
	    }
		return files;
	}

	/**
	 * An edge tile shrinks to the picture area that remains. At start_x 800 of a 1000-wide picture
	 * with 400-wide slices, the tile is 200 wide. Returns null for a null picture or for a start
	 * outside it.
	 */
	@SuppressLint("NewApi") 
	private static Bitmap cropPicture(Picture picture, int slice_width, int slice_height, int start_x, int start_y) {
		Bitmap bitmap = null;
		
		if (picture != null) {
			int picture_width = picture.getWidth();
			int picture_height = picture.getHeight();
			
			int destWidth = picture_width - start_x;
			int destHeight = picture_height - start_y;
			
			if(destWidth > slice_width) {
				destWidth = slice_width;
			}
			if(destHeight > slice_height) {
				destHeight = slice_height;
			}
			
			if (destWidth > 0 && destHeight > 0) {
				bitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// The negative shift puts picture point (start_x, start_y) at the bitmap origin.
				// Anything drawn outside the bitmap is clipped.
				canvas.translate(-start_x, -start_y);
				picture.draw(canvas);
			}
		}
		
		return bitmap;
	}

	/**
	 * Compresses at quality 100, which PNG ignores, into the file from PageCache.getWebFile and
	 * returns its absolute path. Returns null for a null context or bitmap, or when no file or
	 * stream is obtained.
	 */
	public static String saveBitmap(Context mContext, Bitmap bitmap, String dir, String imgPath, CompressFormat format) {
		String saveURL = null;
		if (mContext != null && bitmap != null) {
			FileOps session = ServiceFactory.createSessionService();
			File fl = PageCache.getWebFile(mContext, dir, imgPath);
			if(fl != null) {
				OutputStream fOut = session.openOutput(fl);

				if (fOut != null) {
					bitmap.compress(format, 100, fOut);
					saveURL = fl.getAbsolutePath();
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}	
				}
			}
		}
		
		return saveURL;
	}

	/**
	 * Decodes only the bounds of the first and last tile files and returns {whole size, first
	 * size, last size}. With v_count 3, a first width of 500 and a last width of 200, the whole
	 * width is 1200. If either count is not positive, all three entries stay null.
	 */
	public Point[] getImageSizes(String imageUri, int h_count, int v_count) {
		BitmapDecoder decoder = new BitmapDecoder();
		Point[] result = new Point[3];
		
		if(h_count > 0 && v_count > 0) {
			String firstImagePath = PageCache.resizeImageName(imageUri, h_count, v_count, 0, 0);
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			decoder.decode(firstImagePath, op);
			int imagePathWidth = op.outWidth;
			int imagePathHeight = op.outHeight;
			
			String lastImagePath = PageCache.resizeImageName(imageUri, h_count, v_count, h_count
					- 1, v_count - 1);
			op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			decoder.decode(lastImagePath, op);
			int lastImagePathWidth = op.outWidth;
			int lastImagePathHeight = op.outHeight;
			
			int wholeWidth = (v_count - 1) * imagePathWidth + lastImagePathWidth;
			int wholeHeight = (h_count - 1) * imagePathHeight + lastImagePathHeight;
			
			result[0] = new Point(wholeWidth, wholeHeight);
			result[1] = new Point(imagePathWidth, imagePathHeight);
			result[2] = new Point(lastImagePathWidth, lastImagePathHeight);
			
		}
		return result;
	}
}
