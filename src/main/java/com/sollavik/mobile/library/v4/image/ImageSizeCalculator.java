package com.sollavik.mobile.library.v4.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.sollavik.mobile.library.v4.paper.PaperSizes;

/**
 * Picks an appropriate image size based on the available heap space and
 * required width.
 */
public class ImageSizeCalculator {
	// Suggested sizes, in order, to use for creating an image.
	public static final int[] sizes = { 300, 200, 160, 96, 72 };

	/**
	 * Returns an entry of sizes. The cap is one step below the first size whose bitmap can
	 * actually be allocated, and the result is then lowered to the smallest size at or below that
	 * cap whose width still reaches requested. ctx and landscape are not read.
	 */
	public int pickSize(Context ctx, int width, boolean landscape, int requested) {
		Runtime rt = Runtime.getRuntime();
		long totalMemory = rt.totalMemory() / (1024 * 1024);
		long maxMemory = rt.maxMemory() / (1024 * 1024);
		long freeMemory = rt.freeMemory() / (1024 * 1024);

		// If no size can be allocated, the smallest size is used.
		int okIndex = sizes.length - 1;
		boolean moreRoom;

		for (int i = 0; i < sizes.length; i++) {
			// Without causing a crash, see how large of an image we can
			// allocate.
			int sz = sizes[i];
			int modWidth = PaperSizes.widthFor(width, sz);
			// Size here is used to allocate width * length * sizeof(pixel)
			// Assume this is just ARGB_8888
			int modLength = PaperSizes.heightFor(width, sz);
			long memRequired = (modWidth * modLength * 4) / (1024 * 1024);
			// Headroom in MB: heap not yet claimed (max - total) plus free space inside the
			// claimed part.
			long left = maxMemory - totalMemory + freeMemory;
			moreRoom = (memRequired < left);
			if (moreRoom) {
				boolean success = false;
				try {
					// Trial allocation, released at once. An OutOfMemoryError just moves on to the
					// next smaller size.
					Bitmap bm = Bitmap.createBitmap(modWidth, modLength, Bitmap.Config.ARGB_8888);
					bm.recycle();
					success = true;
				} catch (OutOfMemoryError oom) {
					// Don't actually need to do anything here.
				}
				if (success) {
					okIndex = i;
					break;
				}
			}
		}
		// Step down to the next smaller size, staying within the bounds of
		// the array.
		if (okIndex < (sizes.length - 1)) {
			// If 200 is the first size that allocates, 160 becomes the cap.
			okIndex++;
		}

		// Use the smallest size, down to okIndex, whose width still reaches
		// the requested size.
		for (int i = sizes.length - 1; i >= okIndex; i--) {
			int potWidth = PaperSizes.widthFor(width, sizes[i]);
			if (potWidth >= requested) {
				okIndex = i;
				break;
			}
		}

		return sizes[okIndex];
	}
}
