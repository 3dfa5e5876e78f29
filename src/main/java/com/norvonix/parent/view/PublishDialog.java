package com.norvonix.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvonix.parent.R;

/**
 * The class hub's "+" publish menu (dialog_publish: view1 to view6) at the bottom of the screen.
 * Taps on the entries go to the listener given to setOnClickListener, which tells them apart by
 * id; outputDialog() closes the menu. A tap outside or back closes it too.
 */
public class PublishDialog extends Dialog {

	private static final int[] ENTRY_IDS = {R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5,
			R.id.view6};

	public PublishDialog(Context context) {
		this(context, R.layout.dialog_publish);
	}

	protected PublishDialog(Context context, int layoutRes) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
	}

	/** Sets the listener on every entry of the menu. */
	public void setOnClickListener(View.OnClickListener listener) {
		for (int id : ENTRY_IDS) {
			View entry = findViewById(id);
			if (entry != null) {
				entry.setOnClickListener(listener);
			}
		}
	}

	/** Closes the menu. */
	public void outputDialog() {
		dismiss();
	}
}
