package com.norvonix.parent.view.xgridview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Labels and look of a pull-to-refresh loading layout. The pull, release and refreshing labels
 * follow its state, while the last-updated label stays shown. Implementations decide whether and
 * where the drawable appears.
 */
public interface ILoadingLayout {

	/**
	 * Set the label text to display all the time.
	 * 
	 * @param label - Label to display
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set the Drawable to display. Whether this is displayed as well as its
	 * position is up to the View implementation.
	 * 
	 * @param imageDrawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the label text to display to the user when the Widget can be pulled.
	 * 
	 * @param pullLabel - Label to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the label text to display to the user when the refresh is in
	 * progress.
	 * 
	 * @param refreshingLabel - Label to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the label text to display to the user when the widget can be refreshed.
	 * 
	 * @param releaseLabel - Label to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the Typeface for all of the labels in this layout.
	 * 
	 * @param tf - Typeface to use
	 */
	public void setTextTypeface(Typeface tf);

}
