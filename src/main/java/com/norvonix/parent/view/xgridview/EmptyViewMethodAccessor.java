package com.norvonix.parent.view.xgridview;

import android.view.View;

/**
 * Simple interface to allow Internal Library classes to access methods
 * of {@link AdapterView}.
 */
public interface EmptyViewMethodAccessor {
	/**
	 * Should call {@link AdapterView#setEmptyView(android.view.View)}
	 *
	 * @param emptyView the empty view.
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Should call AdapterView's implementation of
	 * {@link AdapterView#setEmptyView(android.view.View)}, rather than any
	 * overridden method.
	 *
	 * @param emptyView the empty view.
	 */
	public void setEmptyViewInternal(View emptyView);
}
