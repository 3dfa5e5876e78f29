/*
 * Hosts the main layout, reached from LoginActivity once the login chain finishes. It builds a
 * MainIPresenter and otherwise relies on the base activity. onCreate adds nothing of its own, and
 * the toolbar and close callbacks are empty.
 */
package com.norvonix.parent.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvonix.parent.R;
import com.norvonix.parent.mvp.basemvp.BaseMvpActivity;
import com.norvonix.parent.mvp.presenter.IPresenter;
import com.norvonix.parent.mvp.presenter.MainIPresenter;
import com.norvonix.parent.mvp.view.MainIView;
import com.norvonix.parent.simpleannotion.annotion.EActivity;
import com.norvonix.parent.view.SimpleToolBar;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseMvpActivity implements MainIView {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected IPresenter createPresenter() {
        // A new presenter is built each time the base class asks for one; no reference is kept
        // here.
        return new MainIPresenter();
    }

    @Override
    public void setToolBar(SimpleToolBar toolBar, String title, boolean needBackButton) {

    }

    @Override
    public void close() {

    }

}
