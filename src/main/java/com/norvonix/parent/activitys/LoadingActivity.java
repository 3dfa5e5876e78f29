/*
 * Shows the splash layout and first checks, through the push manager, whether this launch came
 * from a notification click. If that check has already finished the activity, nothing more
 * happens. Otherwise a main-thread Handler waits one second, starts Login and then finishes this
 * screen so Back cannot return to it. No presenter is created, and the toolbar and close callbacks
 * do nothing.
 */
package com.norvonix.parent.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.Login;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.mvp.basemvp.BaseMvpActivity;
import com.norvonix.parent.mvp.presenter.IPresenter;
import com.norvonix.parent.simpleannotion.annotion.EActivity;
import com.norvonix.parent.view.SimpleToolBar;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

/**
 * Splash screen: posts a delayed start of Login, then finishes itself.
 */
@EActivity(R.layout.activity_loading)
public class LoadingActivity extends BaseMvpActivity {
    private static final String TAG = LoadingActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before Login is started; 1000 gives a one-second splash.
     */
    private final int delayTime = 1000;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the isFinishing check, because it is the only call here that can
        // finish the activity.
        initXGPUSH();
        // a splash that a notification click has closed opens no login
        if (isFinishing()) {
            return;
        }
        // The Handler is created in onCreate, so it binds to the main looper and the Runnable runs
        // on the UI thread.
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(LoadingActivity.this, Login.class));
                        // Finishing after starting Login takes the splash off the back stack.
                        finish();
                    }
                }, delayTime);
    }


    /**
     * 检查用户是否登录
     *
     */
    private void initXGPUSH() {
        // A non-null result means the push library recorded a notification click for this start.
        XGPushClickedResult click =  XGPushManager.onActivityStarted(this);
        // All three must hold to close the splash: a click result, another activity below this one
        // in the task, and a stored user.
        if (click != null && !isTaskRoot() && UserDataManager.getInstance().getUser() != null ) {
            finish();
        }
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public void setToolBar(SimpleToolBar toolBar, String title, boolean needBackButton) {

    }

    @Override
    public void close() {

    }
}
