/*
 * Shows a full-width toast pinned to the top of the screen. It slides in with one animation, waits
 * briefly, then slides out before the toast is really cancelled. The constructor binds the
 * annotated layout, views and animations through AnnotionInit, and getInstance builds a fresh
 * instance on every call. show starts the enter animation; when it ends, a handler waits 650 ms
 * and calls cancel. cancel runs the exit animation and only then hides the toast through the base
 * class.
 */
package com.norvonix.parent.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.commutils.AppUtils;
import com.norvonix.parent.simpleannotion.AnnotionInit;
import com.norvonix.parent.simpleannotion.annotion.AnimationRes;
import com.norvonix.parent.simpleannotion.annotion.Layout;
import com.norvonix.parent.simpleannotion.annotion.ViewById;

@Layout(R.layout.layout_customtoast)
public class CustomToast extends Toast {
	/**
	 * Holds the instance made by the latest getInstance call; setContent returns this field rather
	 * than the receiver.
	 */
	private static CustomToast customToast;
	
	@AnimationRes(R.anim.toast_in)
	Animation enterTop;
	
	@AnimationRes(R.anim.toast_out)
	Animation exitTop;
	
	@ViewById
	TextView mContent;
	
	@ViewById
	RelativeLayout mMain;
    
	Handler handler = new Handler();
	Context context; 

	public CustomToast(Context context) {
		super(context);
		this.context = context;
		View view = AnnotionInit.getInstance().bindIds(this, context);
		// The context is cast to Activity here, so the toast must be built from an Activity;
		// element 0 of the screen size becomes the width so the bar spans the screen.
		mMain.getLayoutParams().width = AppUtils.getScreenHW((Activity)context)[0];
		setView(view);
		setDuration(Toast.LENGTH_LONG);
		setGravity(Gravity.TOP, 0, 0);
	}
	
	public static CustomToast getInstance(Context context){
		customToast = new CustomToast(context);
		return customToast;
	}
	
	public CustomToast setContent(String msg){
		mContent.setText(msg);
		return customToast;
	}
	
	@Override
	public void show() {
		super.show();
		mMain.startAnimation(enterTop);
		enterTop.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			    handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						cancel();
					}
				}, 650);
			}
		});
	}
	
	public void cancel(){
		mMain.startAnimation(exitTop);
		exitTop.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				 CustomToast.super.cancel();
			}
		});
	    
	}
}
