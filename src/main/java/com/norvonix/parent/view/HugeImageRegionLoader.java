/*
 * Holds one in-memory bitmap of a drawable and answers size and region requests from it.
 */
package com.norvonix.parent.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Gives TileDrawable the size of a large picture Glide has loaded and cuts scaled regions out of
 * it.
 */
public class HugeImageRegionLoader {

	private Bitmap mBitmap;

	public HugeImageRegionLoader(Drawable resource) {
		// A Glide bitmap is used as is and a GIF by its first frame; any other drawable is
		// rendered into a new ARGB_8888 bitmap.
		if (resource instanceof GlideBitmapDrawable) {
			mBitmap = ((GlideBitmapDrawable) resource).getBitmap();
		} else if (resource instanceof GifDrawable) {
			mBitmap = ((GifDrawable) resource).getFirstFrame();
		} else {
			// Intrinsic sizes are -1 for drawables without one, so each side is at least 1.
			int w = Math.max(1, resource.getIntrinsicWidth());
			int h = Math.max(1, resource.getIntrinsicHeight());
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mBitmap);
			// Drawing a new drawable from the constant state keeps setBounds from changing the
			// bounds of the caller's drawable.
			Drawable copy = resource.getConstantState() != null
					? resource.getConstantState().newDrawable() : resource;
			copy.setBounds(0, 0, w, h);
			copy.draw(canvas);
		}
	}

	public int getWidth() {
		return mBitmap.getWidth();
	}

	public int getHeight() {
		return mBitmap.getHeight();
	}

	/** The part of the picture inside region, scaled by scale. */
	public Bitmap loadRegion(Rect region, float scale) {
		// The region must lie inside the bitmap; scale 0.5 on a 400×300 region gives a filtered
		// 200×150 bitmap.
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		return Bitmap.createBitmap(mBitmap, region.left, region.top, region.width(), region.height(),
				matrix, true);
	}
}
