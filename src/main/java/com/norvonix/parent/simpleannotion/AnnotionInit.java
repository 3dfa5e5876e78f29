/*
 * Entry point for annotation-driven binding that sends each object to a matching helper.
 * Activities go to InitActivity, other objects to InitFragment, and bindIds goes to SimpleBindTool
 * for classes marked with Layout. The protected methods do nothing here and are the hooks those
 * subclasses override.
 */
package com.norvonix.parent.simpleannotion;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AnnotionInit {

	private static final String TAG = "AnnotionInit";
	private static AnnotionInit mAnnotionInit;

	/**
	 * Each call builds a new instance and replaces the stored one. The base class holds no
	 * instance fields, so callers see no difference.
	 */
	public static synchronized AnnotionInit getInstance() {
		mAnnotionInit = new AnnotionInit();
		return mAnnotionInit;
	}

	public View initView(Object obj) {
		// Only android.app.Fragment subclasses get a view here; for any other object the method
		// returns null.
		if (Fragment.class.isAssignableFrom(obj.getClass())) {
			return InitFragment.getInstance().RegistView(obj);
		} else {
			return null;
		}
	}

	/**
	 * 初始化Fragment和Activity
	 * 
	 */
	public void init(Object obj) {
		// Any object that is not an Activity is handed to InitFragment, which casts it to
		// Fragment.
		if (Activity.class.isAssignableFrom(obj.getClass())) {
			InitActivity.getInstance().Regist(obj);
		} else {
			InitFragment.getInstance().Regist(obj);
		}
	}
	/**
	 * 为带有Layout注解的对象加载布局并绑定控件
	 * 
	 * @param obj
	 * @param context
	 * @return
	 */
	public View bindIds(Object obj, Context context) {
		return SimpleBindTool.getInstance().bindSimpleId(obj, context);
	}

	/**
	 * These base hooks return null or do nothing; each helper subclass overrides the ones it uses.
	 */
	protected View bindSimpleId(Object obj, Context context) {
		return null;
	}

	protected void Regist(Object obj) {
		
	}

	protected View RegistView(Object obj) {
		return null;
	}

	/**
	 * 绑定控件 在子类实现父类方法
	 */
	protected void initView() {
	
	}

	/**
	 * 初始化监听 在子类实现父类方法
	 */
	protected void initMethod() {
		
	}

	/**
	 * 反射调用方法
	 * 
	 * @param method
	 */
	public void invokeMethod(Method method) {
		
	}

	/**
	 * 初始化控件
	 * 
	 * @param viewId
	 * @param fileName
	 */
	protected View getView(int viewId, String fileName) {
		return null;
	}

	/**
	 * 接收Fragment的值
	 * 
	 * @param field
	 * @param fileName
	 * @throws IllegalAccessException
	 */
	protected void setIntentValue(Field field, String fileName)
			throws IllegalAccessException {
		
	}

}
