/*
 * Contract for presenters: onMvpAttachView and onMvpDetachView bind and release a view, and the
 * remaining hooks receive start, resume, pause, stop, save-state and destroy events.
 */
package com.norvonix.parent.mvp.presenter;

import android.os.Bundle;

import com.norvonix.parent.mvp.view.IView;

/**
 * PresenterLayer 层接口
 */

public interface IPresenter<V extends IView> {


    void onMvpAttachView(V view, Bundle savedInstanceState);

    void onMvpStart();

    void onMvpResume();

    void onMvpPause();

    void onMvpStop();

    void onMvpSaveInstanceState(Bundle outState);

    void onMvpDestroy();

    void onMvpDetachView(boolean retainInstance);

}
