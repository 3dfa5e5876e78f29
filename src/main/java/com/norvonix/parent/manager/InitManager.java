/*
 * Copies the default display's pixel width, height and density into Macro's static fields each
 * time initSysParams runs. The values reflect the orientation at the moment of the call.
 */
package com.norvonix.parent.manager;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.norvonix.parent.common.util.Macro;

/**
 * Reads the screen's size and density into Macro.
 */
public class InitManager {

	private static InitManager instance;

	public static synchronized InitManager getInstance() {
		if (instance == null) {
			instance = new InitManager();
		}
		return instance;
	}

	public void initSysParams(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Macro.width = dm.widthPixels;
		Macro.height = dm.heightPixels;
		Macro.density = dm.density;
	}
}
