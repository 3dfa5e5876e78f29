package com.norvonix.parent.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvonix.parent.R;

/**
 * The comment bar: an edit box (input_edit) and a send button. setIds says which feed item and
 * which reply the next message answers (parentId -1 for a top-level comment) and shows the
 * "reply to" text as the hint; send hands the typed text and those ids to the OnSendListener.
 */
public class InputMessageView extends LinearLayout {

	private EditText mEditText;
	private Button mSendButton;
	private OnSendListener mOnSendListener;
	private int mFeedId;
	private int mParentId = -1;

	public InputMessageView(Context context) {
		super(context);
		init(context);
	}

	public InputMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_input_message, this, true);
		mEditText = (EditText) findViewById(R.id.input_edit);
		mSendButton = (Button) findViewById(R.id.input_send);
		mSendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		String msg = mEditText.getText().toString().trim();
		if (mOnSendListener != null) {
			mOnSendListener.onSend(msg, mFeedId, mParentId);
		}
		if (!TextUtils.isEmpty(msg)) {
			mEditText.setText("");
		}
	}

	public void setOnSendListener(OnSendListener listener) {
		mOnSendListener = listener;
	}

	public void setIds(int feedId, int parentId, String hint) {
		mFeedId = feedId;
		mParentId = parentId;
		mEditText.setHint(hint);
		mEditText.requestFocus();
	}

	public EditText getEditTextView() {
		return mEditText;
	}

	public interface OnSendListener {
		void onSend(String msg, int feedId, int parentId);
	}
}
