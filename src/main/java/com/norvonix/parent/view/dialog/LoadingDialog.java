/*
 * A modal loading dialog that shows an image animation and an optional message, and counts
 * show(String) calls against dismiss() calls. The theme constructor inflates the layout, disables
 * closing on an outside touch, and sends cancel events to the listener set through setListener.
 * The message constructor adds the cancelable flag and the initial text. show(String) raises the
 * counter and picks the animation, dismiss() lowers it, and immediatelyDismiss() calls dismiss()
 * once for each pending show.
 */
package com.norvonix.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.commutils.StringUtils;

public class LoadingDialog extends Dialog {

	/**
	 * Number of show(String) calls not yet matched by a dismiss(); it is never negative.
	 */
	private int mTimes;
    private static final String TAG = "LoadingDialog";
    private ImageView mImageView;
    private TextView mTextView;
    private View mView;
    private Context mContext;
    private Animation mAnimation;
    private DialogCancleListener mListener;
    
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // Loaded once here and reused on every show(String) call.
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_loading_romate);
        mView = LayoutInflater.from(context).inflate(R.layout.layout_dialog,null);
        mImageView = (ImageView) mView.findViewById(R.id.img_load);
        mTextView = (TextView) mView.findViewById(R.id.tv_load);
        setCanceledOnTouchOutside(false);        
    	setContentView(mView);
    	// Fires on cancel, such as the back key when cancelable, but not on a plain dismiss(), so
    	// the listener hears only user cancellation.
    	setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.CancleListener(LoadingDialog.this);
				}
			}
		});
    }

    /**
     * A dialog that shows message while work runs; cancelable says whether back closes it.
     */
    public LoadingDialog(Context context, String message, boolean cancelable) {
        // Applies R.style.loading_dialog, then shows the message view straight away.
        this(context, R.style.loading_dialog);
        setCancelable(cancelable);
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(message);
    }

    public void show(String message) {
    	mTimes++;
        if (mTextView != null) {
            mTextView.clearAnimation();
	    	// The rotate animation starts on every call, even when the message leaves the current
	    	// text unchanged.
	    	mImageView.startAnimation(mAnimation);    	
	        if (!StringUtils.isEmpty(message)) {    	
	        	mTextView.setVisibility(View.VISIBLE);
	            mTextView.setText(message);
	        }
	        //用于标示动画在加载不同资源的时候要取消
            if (TextUtils.isEmpty(message)) {            	
                // With an empty or null message, the rotate animation is dropped in favour of the
                // drawable's own frame animation. The cast requires the image's drawable to be an
                // AnimationDrawable.
                mImageView.clearAnimation();
                AnimationDrawable animationDrawable = (AnimationDrawable) mImageView.getDrawable();
                animationDrawable.start();
            }
        }

        // Shown whatever the counter's value, so a second show(String) only raises the count.
        super.show();
    }

    @Override
    public void dismiss() {
    	// Only show(String) increments; plain show() does not, and dismiss() never takes it below zero.
    	if (mTimes > 0) {
    		mTimes--;
    	}
        super.dismiss();
    }

    public void setText(String message) {
        mTextView.setText(message);
    }

	public void immediatelyDismiss() {
		// dismiss() lowers mTimes, so loop over the count taken beforehand
		int times = mTimes;
		for (int i = 0; i < times; i++) {
			dismiss();	
		}
	}
	
	public void setListener(DialogCancleListener listener) {
		mListener = listener;
	}
   
}
