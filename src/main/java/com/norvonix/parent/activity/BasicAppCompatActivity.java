/*
 * Base activity for screens such as DetailAbsenceActivity. onCreate sets up status bar styling,
 * portrait orientation, the page title from the launching intent, registration with AppManager and
 * an HTTP client. Each lifecycle callback records a numeric stage in status. onDestroy cancels the
 * client made in onCreate and unregisters the activity, so subclasses must call super.onCreate
 * before they use client. Saved state always carries a kill flag, so restoring from it ends the
 * process through AppManager. onResume publishes the activity as Macro.topAct and fills screen
 * parameters through InitManager while they are still zero.
 */
package com.norvonix.parent.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.norvonix.parent.R;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.util.BuildProperties;
import com.norvonix.parent.common.util.LogTrace;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.AppManager;
import com.norvonix.parent.manager.InitManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 所有Activity类的基类
 */
public class BasicAppCompatActivity extends AppCompatActivity
{
	/**
	 * Intent extra key read by getPageTitle; the launching screen puts the title string under it.
	 */
	public static final String INTENT_KEY_TITLE = "pageTitle";
	
	/**
	 * Lifecycle stage of this activity: 1 after onCreate, 2 onStart, 3 onRestart, 4 onResume, 5
	 * onPause, 6 onStop, 7 onDestroy; each callback sets it before calling super.
	 */
	protected int   status = 1;
	
	public int getStatus()
	{
		return status;
	}
	
	protected AsyncHttpClient client;
	/**
	 * Kept so subclasses can read the creation bundle after onCreate; it is null on a fresh start.
	 */
	protected Bundle          mSavedInstanceState;
	
	SystemBarTintManager tintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mSavedInstanceState = savedInstanceState;
		
		// Only API 14 to 20 get the overflow menu tweak; other versions skip the reflection.
		if (android.os.Build.VERSION.SDK_INT >= 14 && 
				android.os.Build.VERSION.SDK_INT < 21)
		{
			getOverflowMenu();
		}
                 // The translucent status bar and its tint need API 19, the level where
                 // FLAG_TRANSLUCENT_STATUS exists.
                 if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);//通知栏所需颜色
        }
                    setSystemBarColor(R.color.main_tabhost_text);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Fills pageTitle from the intent, leaving it empty when the extra is absent.
		this.getPageTitle();
		status = 1;
		AppManager.getInstance().addAppCompatActivity(this);
		// The client is created per activity, and onDestroy cancels its requests, which relies on
		// this assignment having run.
		client = MyAsyncHttpClient.createClient(this);
                setMiuiBarTextDark(true);//为小米手机状态栏文字颜色做黑白色处理
	}
    /**
     * Looks up MIUI's extra dark-mode flag by reflection and calls Window.setExtraFlags(value,
     * mask) with that flag as the mask, so only that bit changes: darkmode true sets it, false
     * writes 0 into it. On any failure, such as a device without these classes, the exception is
     * printed and the bar is left as it is.
     */
    protected void setMiuiBarTextDark(boolean darkmode) {//判断当前手机是不是小米手机，如果是改变状态栏文字颜色
        if (isMIUI()) {
            Class clazz = getWindow().getClass();
            try {
                int darkModeFlag = 0;
                @SuppressWarnings("rawtypes")
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                @SuppressWarnings("unchecked")
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //常量 用以判断是否为MIUI手机的关键字
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";   
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";   
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    /**
     * Reports MIUI when any of the three system properties is present; an IOException while
     * reading them counts as not MIUI.
     */
    public static boolean isMIUI() {
        boolean result = false;
        try {
            BuildProperties prop = BuildProperties.newInstance();
            if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null) {
                result = true;
            }
        } catch (IOException e) {
        }
        return result;
    }
	
	/**
	 * Forces ViewConfiguration's cached sHasPermanentMenuKey to false, so the action bar shows an
	 * overflow menu even on devices with a hardware menu key; a missing field or an access error
	 * is only printed.
	 */
	private void getOverflowMenu()
	{
		ViewConfiguration viewConfig = ViewConfiguration.get(this);
		try
		{
			Field overFlowMenuField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (overFlowMenuField != null)
			{
				overFlowMenuField.setAccessible(true);
				overFlowMenuField.setBoolean(viewConfig, false);
			}
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected String pageTitle = "";
	protected void getPageTitle()
	{
		Intent intent = this.getIntent();
		if (intent != null)
		{
			String title = intent.getStringExtra(INTENT_KEY_TITLE);
			if (title != null)
				pageTitle = title;
		}
	}

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * Empty hook called from onCreate with a color resource; subclasses override it to color the
     * system bar.
     */
    protected void setSystemBarColor(int resId)
    {
    }

	@Override
	//恢复activity时 如果killtag为true则结束进程
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// onSaveInstanceState always writes killtag true, so any restore from saved state, such as
		// after the process was reclaimed, ends the process instead of rebuilding the screen.
		if (savedInstanceState != null)
		{
			LogTrace.trace("onRestoreInstanceState is not null",1);
			Bundle bundle = savedInstanceState.getBundle("killBundle");
			if (bundle != null)
			{
				boolean killtag = bundle.getBoolean("killtag",false);
				if (killtag == true)
				{
					LogTrace.trace("sampleapp exception. kill itself.");
					AppManager.getInstance().killAppStoreProcess();
				}
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}


	@Override
	//如果apk内存被回收 保存killtag为true
		protected void onSaveInstanceState(Bundle outState)
	{
		if (outState != null)
		{
			Bundle bundle = new Bundle();
			// Marker read back by onRestoreInstanceState; its presence alone means the state came
			// from a saved instance.
			bundle.putBoolean("killtag", true);
			outState.putBundle("killBundle",bundle);
		}
		super.onSaveInstanceState(outState);
	}

		@Override
		protected void onPause()
		{
			status = 5;
			super.onPause();
		}
		
		@Override
		protected void onRestart()
		{
			status = 3;
			super.onRestart();
		}
		
		@Override
		protected void onStart()
		{
			status = 2;
			super.onStart();
		}
		
		@Override
		protected void onStop()
		{
			status = 6;
			super.onStop();
		}
        
	@Override
		protected void onResume()
	{
		status = 4;
		// Records this as the foreground activity each time it resumes.
		Macro.topAct = this;

		// Screen parameters are initialized lazily: a zero width or height means initSysParams has
		// not filled them yet.
		if (Macro.width == 0 || Macro.height == 0)
		{
			InitManager.getInstance().initSysParams(this);
		}

		super.onResume();
	}
		
	@Override
		protected void onDestroy()
	{
		status = 7;
		// Cancels this activity's pending requests, interrupting running ones, before it leaves
		// AppManager's list.
		client.cancelAllRequests(true);
		
		AppManager.getInstance().delActivity(this);
	
		super.onDestroy();
	}
		
	@Override
		public void onLowMemory()
	{
		super.onLowMemory();
		AppManager.getInstance().onLowMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Screen size can change with configuration, so system parameters are recomputed on each
		// change.
		InitManager.getInstance().initSysParams(this);
	}

	/**
	 * Fills the shared header. The title text is always set; the back button is hidden when
	 * leftshow is false; the right text shows rightName when rightshow is true and is hidden
	 * otherwise. The layout must contain the public_head views, or findViewById returns null.
	 */
	public void initLayout(boolean showmenu, String title, boolean leftshow, boolean rightshow, String rightName){
		TextView head_title = (TextView) findViewById(R.id.public_head_title);
		head_title.setText(title);
		if (!leftshow){
			ImageView head_back = (ImageView) findViewById(R.id.public_head_back);
			head_back.setVisibility(View.GONE);
		}else{
			ImageView head_back = (ImageView) findViewById(R.id.public_head_back);
		}
		if (rightshow){
			TextView head_in = (TextView) findViewById(R.id.public_head_in);
			head_in.setText(rightName);
		}else{
			TextView head_in = (TextView) findViewById(R.id.public_head_in);
			head_in.setVisibility(View.GONE);
		}

	}

	@Override
	public Resources getResources()
	{
		// Each call resets the configuration to defaults, for example font scale 1, so text size
		// ignores the system font setting.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	//获取服务器返回的数据 要自定义方法处理的时候 重写此方法
    public void onResultOk(JSONObject object, int reqId){
	}
	
	public AsyncHttpClient getClient() {
		return client;
	}

    @NonNull
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
