/*
 * Builds one ImageView child per list entry, up to nine, and loads each picture with GlideUtil.
 * onMeasure picks the column count and a square cell size from the child count, and onLayout
 * places the children with those values, so layout depends on measure having run first. A tap
 * either shows a delete dialog or starts ImagePagerActivity, depending on whether a delete
 * listener is set.
 */
package com.norvonix.parent.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvonix.parent.activity.ImagePagerActivity;
import com.norvonix.parent.common.image.GlideUtil;

import java.util.ArrayList;

/**
 * Shows up to nine pictures (URLs or local paths) in a grid: one picture large, four in two
 * columns, otherwise three columns. The grid keeps the list it is given, so after changing the
 * list call notifyDataSetChanged. A tap opens the pictures in ImagePagerActivity; when a delete
 * listener is set, a tap asks to delete the picture instead.
 */
public class NineGridView extends ViewGroup {

	/**
	 * Entries past the ninth get no cell, but they still go to the picture viewer.
	 */
	private static final int MAX_COUNT = 9;

	private ArrayList<String> mList = new ArrayList<String>();
	/**
	 * Passed to ImagePagerActivity unchanged.
	 */
	private boolean mNeedDownload = false;
	private OnDeleteListener mOnDeleteListener;
	/**
	 * The gap between cells is 4dp in pixels, so at density 2 it is 8px.
	 */
	private int mGap;
	/**
	 * mColumns and mCellSize are written in onMeasure and read in onLayout.
	 */
	private int mColumns = 3;
	private int mCellSize;

	public NineGridView(Context context) {
		super(context);
		init(context);
	}

	public NineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGap = (int) (4 * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(ArrayList<String> list) {
		// A null list becomes an empty grid. Any other list is kept by reference, not copied.
		mList = list == null ? new ArrayList<String>() : list;
		fillCells();
	}

	public void notifyDataSetChanged(ArrayList<String> list) {
		setAdapter(list);
	}

	/** Whether the picture viewer offers to save the pictures. */
	public void setNeedDownload(boolean needDownload) {
		mNeedDownload = needDownload;
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		mOnDeleteListener = listener;
	}

	private void fillCells() {
		// Each call throws away all cells and builds new ones, so click indexes always match list
		// positions.
		removeAllViews();
		int count = Math.min(mList.size(), MAX_COUNT);
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The loop variable is copied into a final local so each click listener keeps its own
			// position.
			final int index = i;
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onCellClick(index);
				}
			});
			addView(image);
			GlideUtil.showAngleImage(getContext(), mList.get(i), image);
		}
		// The number of cells may have changed, which changes the rows and height, so a new
		// measure pass is needed.
		requestLayout();
	}

	private void onCellClick(final int index) {
		if (mOnDeleteListener != null) {
			new AlertDialog.Builder(getContext()).setMessage("删除这张图片？")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mOnDeleteListener.delete(index);
							// fillCells reads mList again, so the removed picture disappears here
							// only if the listener removed it from that same list.
							fillCells();
						}
					}).setNegativeButton("取消", null).show();
			return;
		}
		Intent intent = new Intent(getContext(), ImagePagerActivity.class);
		// The viewer gets a copy of the whole list, which may hold more than nine entries, and the
		// index points into it.
		intent.putExtra(ImagePagerActivity.KEY_IMAGE_LIST, new ArrayList<String>(mList));
		intent.putExtra(ImagePagerActivity.KEY_IMAGE_INDEX, index);
		intent.putExtra(ImagePagerActivity.KEY_NEED_DOWNLOAD, mNeedDownload);
		getContext().startActivity(intent);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Under an unspecified width, the screen width is used, so the grid never measures as
			// zero wide.
			width = getResources().getDisplayMetrics().widthPixels;
		}
		int inner = width - getPaddingLeft() - getPaddingRight();
		if (count == 0) {
			setMeasuredDimension(width, 0);
			return;
		}
		// With 300px inner width, one picture is 200px square in one column. Otherwise a cell is
		// (300 - 16) / 3 = 94px at an 8px gap, even in the two-column case.
		if (count == 1) {
			mColumns = 1;
			mCellSize = inner * 2 / 3;
		} else {
			mColumns = count == 4 ? 2 : 3;
			mCellSize = (inner - mGap * 2) / 3;
		}
		// This is a ceiling division: five cells in three columns give two rows, for a height of
		// 2*94 + 8 plus padding.
		int rows = (count + mColumns - 1) / mColumns;
		int cellSpec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		int height = rows * mCellSize + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			int row = i / mColumns;
			int column = i % mColumns;
			int left = getPaddingLeft() + column * (mCellSize + mGap);
			int top = getPaddingTop() + row * (mCellSize + mGap);
			getChildAt(i).layout(left, top, left + mCellSize, top + mCellSize);
		}
	}

	public interface OnDeleteListener {
		void delete(int pos);
	}
}
