/*
 * Base activity for MVP screens. onCreate runs the annotation binder, then asks the subclass for a
 * presenter and attaches this activity to it as the view. Each lifecycle callback is forwarded to
 * the presenter when there is one. The BaseView calls are served by one lazily created progress
 * dialog and short toasts.
 */
package com.norvonix.parent.mvp.basemvp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.norvonix.parent.mvp.presenter.IPresenter;
import com.norvonix.parent.mvp.view.BaseView;
import com.norvonix.parent.simpleannotion.AnnotionInit;

/**
 * Base of the MVP screens: binds the @EActivity layout and its annotated views, and hands the
 * lifecycle to the presenter that createPresenter returns (which may be null).
 */
public abstract class BaseMvpActivity extends AppCompatActivity implements BaseView {

	protected IPresenter mPresenter;
	private ProgressDialog mLoading;

	protected abstract IPresenter createPresenter();

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before createPresenter, so whatever init sets up on this activity is in place when
		// the presenter is attached.
		AnnotionInit.getInstance().init(this);
		mPresenter = createPresenter();
		if (mPresenter != null) {
			mPresenter.onMvpAttachView(this, savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mPresenter != null) {
			mPresenter.onMvpStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPresenter != null) {
			mPresenter.onMvpResume();
		}
	}

	@Override
	protected void onPause() {
		// On pause and stop the presenter is told before super. On start and resume super runs
		// first.
		if (mPresenter != null) {
			mPresenter.onMvpPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (mPresenter != null) {
			mPresenter.onMvpStop();
		}
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The presenter adds its own entries after the framework has saved the view state.
		if (mPresenter != null) {
			mPresenter.onMvpSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing ProgressDialog from outliving the activity's window.
		hideLoading();
		if (mPresenter != null) {
			mPresenter.onMvpDestroy();
			// Detach comes after onMvpDestroy, so the presenter is still attached while it cleans
			// up.
			mPresenter.onMvpDetachView(false);
		}
		super.onDestroy();
	}

	@Override
	public void handleError(Exception e) {
		// String.valueOf turns a null exception message into "null", so the toast always gets
		// text.
		showMessage(String.valueOf(e.getMessage()));
	}

	@Override
	public void showLoading(String params) {
		// One dialog is created and then reused. setCancelable(false) means Back cannot close it,
		// only hideLoading or onDestroy can.
		if (mLoading == null) {
			mLoading = new ProgressDialog(this);
			mLoading.setCancelable(false);
		}
		mLoading.setMessage(params);
		mLoading.show();
	}

	@Override
	public void hideLoading() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	@Override
	public void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** Starts intent, and closes this screen when finish is true. */
	public void startActivity(Intent intent, boolean finish) {
		startActivity(intent);
		if (finish) {
			finish();
		}
	}
}
