/*
 * Inflates the layout named by a class's Layout annotation and fills that object's ViewById and
 * AnimationRes fields from the new view. AnnotionInit.bindIds uses it for objects that are neither
 * activities nor fragments. The inflated view is returned to the caller, who must attach it. An
 * object without Layout gets null and no binding.
 */
package com.norvonix.parent.simpleannotion;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.norvonix.parent.commutils.AppUtils;
import com.norvonix.parent.simpleannotion.annotion.AnimationRes;
import com.norvonix.parent.simpleannotion.annotion.Layout;
import com.norvonix.parent.simpleannotion.annotion.ViewById;

import java.lang.reflect.Field;

/**
 * 实现了绑定视图的封装类,初始化控件
 */
public class SimpleBindTool extends AnnotionInit {
	private static final String TAG = "SimpleBindTool";
	private static SimpleBindTool mBindTool;

	/**
	 * Lazily created without locking. The tool keeps no per-object state, so one instance serves
	 * all callers.
	 */
	public static SimpleBindTool getInstance() {
		if (mBindTool == null) {
			mBindTool = new SimpleBindTool();
		}
		return mBindTool;
	}


	/**
	 * 初始化
	 */ 
	@Override
	protected View bindSimpleId(Object obj, Context mContext) {
		View view = null;
		if (obj.getClass().isAnnotationPresent(Layout.class)) {
			Layout mSimpLayout = obj.getClass().getAnnotation(
					Layout.class);
			int resId = mSimpLayout.value();
			// Inflated with no parent, so the returned view is not attached anywhere.
			view = LayoutInflater.from(mContext).inflate(resId, null);
			try {
				Field[] mFields = obj.getClass().getDeclaredFields();
				for (Field field : mFields) {
					if (field.isAnnotationPresent(ViewById.class)) {
						field.setAccessible(true);
						// This inner try covers one field, so a failed ViewById field is logged
						// and the loop continues.
						try {
							// The id is the annotation value; without one (-1) it comes from the
							// field name. A result of 0 or less leaves the field untouched.
							int idRes = field.getAnnotation(ViewById.class).value();
							if (idRes == -1) {
								idRes = AppUtils.getViewResourceId(mContext, field.getName());
							}
							if (idRes > 0) {
								field.set(obj, view.findViewById(idRes));
							}
						} catch (Exception e) {
							Log.e(
									TAG,
									"method SimpleBindTool is error: reflect failure"
											+ obj.getClass().getCanonicalName() + field.getName());
						}
					} else if (field.isAnnotationPresent(AnimationRes.class)) {
						field.setAccessible(true);
						int idRes = field
								.getAnnotation(AnimationRes.class).value();
						// Only positive ids are loaded. Exceptions from here reach the outer
						// catch, which ends the loop for the remaining fields.
						if (idRes > 0) {
							field.set(obj,
									AnimationUtils.loadAnimation(mContext, idRes));
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "method SimpleBindTool is error:" + e.toString());
			}
		} 
		// The inflated view is returned even if some fields failed to bind.
		return view;
	}

}
