package com.norvonix.parent.mvp.presenter;

import android.os.Bundle;

/**
 * Presenter of the MVP main screen; the screen has no business of its own yet.
 */
public class MainIPresenter extends BasePresenter {

    @Override
    public void onMvpStart() {
    }

    @Override
    public void onMvpResume() {
    }

    @Override
    public void onMvpPause() {
    }

    @Override
    public void onMvpStop() {
    }

    @Override
    public void onMvpSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onMvpDestroy() {
    }
}
