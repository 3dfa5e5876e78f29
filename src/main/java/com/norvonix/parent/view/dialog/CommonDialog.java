/*
 * Shows a borderless dialog whose title, message and button texts live in fields that the chained
 * setters fill, with refreshView copying them into the views. Setters may run before or after
 * show. Before onCreate the views are null and refreshView returns early; onCreate and show then
 * copy the stored values in. Taps on either button go only to the listener, so the dialog stays
 * open unless the listener dismisses it.
 */
package com.norvonix.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvonix.parent.R;

/**
 * A message dialog with a title, a message and two buttons at the bottom, set up by chained
 * calls. The buttons only call the OnClickBottomListener; closing is up to it. An empty title
 * or negative text hides that part.
 */
public class CommonDialog extends Dialog {

	private TextView mTitleView;
	private TextView mMessageView;
	private Button mPositiveButton;
	private Button mNegtiveButton;
	private String mTitle;
	private String mMessage;
	private String mPositive;
	private String mNegtive;
	private OnClickBottomListener mOnClickBottomListener;

	public CommonDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature throws once content has been set, so this call has to stay ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_common);
		if (getWindow() != null) {
			// A transparent window background lets the layout's own shape show in place of the
			// default dialog frame.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Outside touches no longer close it, but the back key still can, since cancelable is left
		// at its default.
		setCanceledOnTouchOutside(false);
		mTitleView = (TextView) findViewById(R.id.common_dialog_title);
		mMessageView = (TextView) findViewById(R.id.common_dialog_message);
		mPositiveButton = (Button) findViewById(R.id.common_dialog_positive);
		mNegtiveButton = (Button) findViewById(R.id.common_dialog_negtive);
		mPositiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickBottomListener != null) {
					mOnClickBottomListener.onPositiveClick();
				}
			}
		});
		mNegtiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickBottomListener != null) {
					mOnClickBottomListener.onNegtiveClick();
				}
			}
		});
		// Pushes values that were set before the dialog was first created into the views just
		// found.
		refreshView();
	}

	private void refreshView() {
		// The views exist only after onCreate; until then the setters just store their value.
		if (mTitleView == null) {
			return;
		}
		mTitleView.setText(mTitle);
		mTitleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
		mMessageView.setText(mMessage);
		// A null or empty positive text falls back to the built-in label, so the positive button
		// always shows some text.
		mPositiveButton.setText(TextUtils.isEmpty(mPositive) ? "确定" : mPositive);
		mNegtiveButton.setText(mNegtive);
		mNegtiveButton.setVisibility(TextUtils.isEmpty(mNegtive) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void show() {
		super.show();
		// super.show() runs onCreate on the first show, so the views have been found by the time
		// this refresh runs.
		refreshView();
	}

	public CommonDialog setTitle(String title) {
		mTitle = title;
		refreshView();
		return this;
	}

	public CommonDialog setMessage(String message) {
		mMessage = message;
		refreshView();
		return this;
	}

	public CommonDialog setPositive(String positive) {
		mPositive = positive;
		refreshView();
		return this;
	}

	public CommonDialog setNegtive(String negtive) {
		mNegtive = negtive;
		refreshView();
		return this;
	}

	/**
	 * Unlike the text setters this one needs no refresh: the click handlers read the field at tap
	 * time, so the listener can be swapped while the dialog is showing.
	 */
	public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
		mOnClickBottomListener = listener;
		return this;
	}

	public interface OnClickBottomListener {
		void onPositiveClick();

		void onNegtiveClick();
	}
}
