/*
 * init reads the picture size from the HugeImageRegionLoader and loads scaled horizontal strips on
 * a new thread. It then posts the results to the main thread, where the tile list and intrinsic
 * size are replaced and the drawable invalidates itself. draw stacks the tiles top to bottom and
 * scales them to the bounds. Until the post runs, the size is 0 and nothing is drawn.
 */
package com.norvonix.parent.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a picture too large for one bitmap texture (for example a long screenshot) as a column
 * of tiles. init scales the picture to the view's width and cuts it into tiles no taller than
 * MAX_TILE on a worker thread, then calls the InitCallback on the main thread.
 */
public class TileDrawable extends Drawable {

	/**
	 * This is the largest tile height after scaling, in output pixels.
	 */
	private static final int MAX_TILE = 2048;

	private final List<Bitmap> mTiles = new ArrayList<Bitmap>();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private InitCallback mInitCallback;
	private int mWidth;
	private int mHeight;

	public void setInitCallback(InitCallback callback) {
		mInitCallback = callback;
	}

	public void init(final HugeImageRegionLoader loader, final Point viewSize) {
		new Thread() {
			@Override
			public void run() {
				int imageWidth = loader.getWidth();
				int imageHeight = loader.getHeight();
				// The picture is scaled to the view's width. A width of 0 or less keeps the
				// original size.
				float scale = viewSize.x > 0 ? (float) viewSize.x / imageWidth : 1f;
				// Source rows per strip are chosen so that each scaled strip is at most MAX_TILE
				// tall. Example: a 1080x10000 picture at view width 540 gives scale 0.5 and 4096
				// rows per strip, so three strips that scale to 2048, 2048 and 904 pixels.
				int tileSource = Math.max(1, (int) (MAX_TILE / scale));
				final List<Bitmap> tiles = new ArrayList<Bitmap>();
				for (int top = 0; top < imageHeight; top += tileSource) {
					Rect region = new Rect(0, top, imageWidth, Math.min(imageHeight, top + tileSource));
					tiles.add(loader.loadRegion(region, scale));
				}
				final int width = Math.round(imageWidth * scale);
				final int height = Math.round(imageHeight * scale);
				// The tiles and size change only on the main thread, which is where draw runs.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mTiles.clear();
						mTiles.addAll(tiles);
						mWidth = width;
						mHeight = height;
						invalidateSelf();
						if (mInitCallback != null) {
							mInitCallback.onInit();
						}
					}
				});
			}
		}.start();
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		if (mWidth == 0 || mHeight == 0) {
			return;
		}
		Rect bounds = getBounds();
		int save = canvas.save();
		canvas.translate(bounds.left, bounds.top);
		// Stretches the scaled picture to whatever bounds the drawable was given.
		canvas.scale((float) bounds.width() / mWidth, (float) bounds.height() / mHeight);
		int top = 0;
		for (Bitmap tile : mTiles) {
			canvas.drawBitmap(tile, 0, top, mPaint);
			// Each tile starts below the previous one, using its real height, because the last
			// tile is usually shorter.
			top += tile.getHeight();
		}
		canvas.restoreToCount(save);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public interface InitCallback {
		void onInit();
	}
}
