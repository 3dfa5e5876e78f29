/*
 * Builds a bottom sheet dialog in code. builder creates the window, a scrolling white column for
 * the items and a separate cancel row, while addSheetItem only records text and listener. show
 * builds one row per recorded item, with 1 px dividers between them, then opens the dialog.
 * builder must run before setCancelable, setCanceledOnTouchOutside or show, since they use the
 * dialog and column it creates.
 */
package com.norvonix.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style action sheet at the bottom of the screen: one row per addSheetItem and a cancel
 * row. Tapping a row closes the sheet and calls that row's listener with the row's index
 * (0 for the first item added).
 * Use: new DialogIosSheet(context).builder().addSheetItem(...).show().
 */
public class DialogIosSheet {

	private Context mContext;
	private Dialog mDialog;
	private LinearLayout mItemsLayout;
	/**
	 * Items in the order added. Rows are made from them only in show, so items added after builder
	 * still appear.
	 */
	private List<SheetItem> mSheetItems = new ArrayList<SheetItem>();

	public DialogIosSheet(Context context) {
		mContext = context;
	}

	private int dp(int value) {
		// dp to pixels, truncated: 48 at density 2.75 gives 132.
		return (int) (value * mContext.getResources().getDisplayMetrics().density);
	}

	public DialogIosSheet builder() {
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		// Side and bottom padding leave a gap around the sheet; the top padding is 0.
		root.setPadding(dp(8), 0, dp(8), dp(8));

		ScrollView scroll = new ScrollView(mContext);
		mItemsLayout = new LinearLayout(mContext);
		mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		mItemsLayout.setBackgroundColor(Color.WHITE);
		scroll.addView(mItemsLayout);
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The cancel row only closes the dialog and calls no listener.
		TextView cancel = createRow("取消", SheetItemColor.Blue);
		cancel.setBackgroundColor(Color.WHITE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
		cancelLp.topMargin = dp(8);
		root.addView(cancel, cancelLp);

		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(root);
		Window window = mDialog.getWindow();
		if (window != null) {
			// A transparent window background leaves only the white item column and cancel row
			// visible.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Pinned to the bottom-left at full width, so the sheet spans the bottom of the
			// screen.
			window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 0;
			lp.y = 0;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
		return this;
	}

	public DialogIosSheet setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public DialogIosSheet setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public DialogIosSheet addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		mSheetItems.add(new SheetItem(strItem, color, listener));
		return this;
	}

	private TextView createRow(String text, SheetItemColor color) {
		TextView row = new TextView(mContext);
		row.setText(text);
		row.setTextSize(18);
		row.setGravity(Gravity.CENTER);
		// Every row, cancel included, gets the same blue text.
		row.setTextColor(0xff037bff);
		return row;
	}

	private void fillItems() {
		// Clears old rows first, so calling show again does not duplicate them.
		mItemsLayout.removeAllViews();
		for (int i = 0; i < mSheetItems.size(); i++) {
			// Copied into finals so each row's click handler keeps its own index and item.
			final int index = i;
			final SheetItem item = mSheetItems.get(i);
			// A divider goes only between rows, none above the first.
			if (i > 0) {
				View line = new View(mContext);
				line.setBackgroundColor(0xffdddddd);
				mItemsLayout.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView row = createRow(item.name, item.color);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet closes first, then the listener gets the row's index; a row
					// without a listener just closes.
					mDialog.dismiss();
					if (item.itemClickListener != null) {
						item.itemClickListener.onClick(index);
					}
				}
			});
			mItemsLayout.addView(row, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		}
	}

	public void show() {
		fillItems();
		mDialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/** Text colour of a row. */
	public enum SheetItemColor {
		Blue
	}
}
