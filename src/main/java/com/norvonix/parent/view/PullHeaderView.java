/*
 * A vertical LinearLayout wraps an inner horizontal row that holds a spinner, a main label and an
 * optional sub-label. Callers drive it by two separate controls: setVisibleHeight changes how much
 * of the inner row shows, and setState swaps the label and shows or hides the spinner. The three
 * label texts are kept in fields, so the ILoadingLayout setters can replace them at any time and
 * have the change shown at once.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvonix.parent.view.xgridview.ILoadingLayout;

/**
 * Header or footer row of the pull-to-refresh widgets (XListView, NoScrollPullRefreshListView,
 * PullToRefreshBase, PullBaseView): a spinner and a label. Its visible height follows the pull;
 * the label follows the state.
 */
public class PullHeaderView extends LinearLayout implements ILoadingLayout {

	/**
	 * These are the only states setState tells apart. Any other value shows the pull label with no
	 * spinner.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private ProgressBar mProgress;
	private TextView mLabel;
	private TextView mSubLabel;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;
	private int mState = STATE_NORMAL;
	/** Height of the row when it is fully shown, in pixels. */
	private int mContentHeight;

	public PullHeaderView(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
		super(context);
		mPullLabel = pull;
		mReleaseLabel = release;
		mRefreshingLabel = refreshing;
		// The full height is 50dp, for example 100px at density 2.
		mContentHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		setOrientation(VERTICAL);
		// The inner row's height is what changes: a list measures its rows unbounded, so the
		// row itself cannot be given a height of 0, but its child can.
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(HORIZONTAL);
		mContainer.setGravity(Gravity.CENTER);
		// The inner row starts at height 0, so the row is hidden until something sets a visible
		// height.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		mContainer.addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mLabel = new TextView(context);
		mLabel.setTextSize(14);
		mLabel.setTextColor(0xff666666);
		// Left padding of a fifth of the full height, 10dp, keeps the label clear of the spinner.
		mLabel.setPadding(mContentHeight / 5, 0, 0, 0);
		mSubLabel = new TextView(context);
		mSubLabel.setTextSize(11);
		mSubLabel.setTextColor(0xff999999);
		// Hidden until setLastUpdatedLabel is given non-empty text.
		mSubLabel.setVisibility(View.GONE);
		texts.addView(mLabel);
		texts.addView(mSubLabel);
		mContainer.addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mLabel.setText(mPullLabel);
	}

	public int getContentHeight() {
		return mContentHeight;
	}

	/** Sets the shown height; 0 hides the row. */
	public void setVisibleHeight(int height) {
		// Negative heights, which can come from an upward pull, are treated as fully hidden.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		// Layout params are set again only when the height changes, because setLayoutParams asks
		// for a new layout.
		if (lp.height != height) {
			lp.height = height;
			mContainer.setLayoutParams(lp);
		}
	}

	public int getVisibleHeight() {
		// This can be larger than getContentHeight while the user pulls past the full height.
		return mContainer.getLayoutParams().height;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
		// The spinner shows only while refreshing.
		mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_REFRESHING) {
			mLabel.setText(mRefreshingLabel);
		} else if (state == STATE_READY) {
			mLabel.setText(mReleaseLabel);
		} else {
			mLabel.setText(mPullLabel);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		// Null or empty text hides the second line, so it takes no space.
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mProgress.setIndeterminateDrawable(imageDrawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		// Applying the current state again puts the new text on screen at once if that state is
		// showing.
		setState(mState);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		setState(mState);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
		setState(mState);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		mSubLabel.setTypeface(tf);
	}
}
