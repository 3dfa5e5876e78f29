/*
 * Gives presenters weak, nullable access to their view: attach wraps the view in a WeakReference,
 * and detach clears that reference and drops it.
 */
package com.norvonix.parent.mvp.presenter;

import android.os.Bundle;

import com.norvonix.parent.mvp.model.IModel;
import com.norvonix.parent.mvp.view.IView;

import java.lang.ref.WeakReference;

/**
 * IPresenter 的扩展实现（abstract），以弱引用持有 IView。
 */

public abstract class BasePresenter<V extends IView,M extends IModel> implements IPresenter<V>{

	protected  WeakReference<V> viewRef;

	@Override public void onMvpAttachView(V view, Bundle savedInstanceState) {
		_attach(view, savedInstanceState);
	}
	private void _attach(V view, Bundle saveInstanceState) {
		viewRef = new WeakReference<>(view);
	}

	/**
	 * Returns null before attach, after detach, or once the view has been garbage-collected, so
	 * callers should check isViewAttached first.
	 */
	protected V getView() {
		return viewRef != null ? viewRef.get() : null;
	}

	protected boolean isViewAttached() {
		return viewRef != null && getView() != null;
	}

	@Override public void onMvpDetachView(boolean retainInstance) {
		_detach(retainInstance);
	}

	// Call to detach View from Presenter.

	private void _detach(boolean retainInstance) {
		if (viewRef != null) {
			viewRef.clear();
			viewRef = null;
		}
	}

}
