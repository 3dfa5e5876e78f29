/*
 * Exposes the application context as a static field, copied once from BbcApplication.context when
 * this class is first initialized.
 */
package com.norvonix.parent.common.olvideo;

import android.content.Context;

import com.norvonix.parent.BbcApplication;

public class YLKService {
 
	public static Context context = BbcApplication.context;
	
	public YLKService(){
		
	}
	
}
