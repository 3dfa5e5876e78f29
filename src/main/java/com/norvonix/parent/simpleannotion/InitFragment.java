/*
 * Regist inflates the layout named by EFragment into mView, binds ViewById, EFragmentArg and
 * AnimationRes fields, and then wires listeners. The views must be bound before the listeners.
 * Views are looked up in mView, or in the fragment's own view when nothing was inflated. After
 * Regist the singleton is dropped, so the next fragment gets a fresh instance, and this instance
 * keeps pointing at the fragment it bound. That fragment is the one its listeners later call into.
 */
package com.norvonix.parent.simpleannotion;

import android.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norvonix.parent.commutils.AppUtils;
import com.norvonix.parent.commutils.StringUtils;
import com.norvonix.parent.simpleannotion.annotion.AfterTextChanged;
import com.norvonix.parent.simpleannotion.annotion.AfterViews;
import com.norvonix.parent.simpleannotion.annotion.AnimationRes;
import com.norvonix.parent.simpleannotion.annotion.CheckedChange;
import com.norvonix.parent.simpleannotion.annotion.Click;
import com.norvonix.parent.simpleannotion.annotion.EFragment;
import com.norvonix.parent.simpleannotion.annotion.EFragmentArg;
import com.norvonix.parent.simpleannotion.annotion.LongClick;
import com.norvonix.parent.simpleannotion.annotion.ViewById;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InitFragment extends AnnotionInit {

	private static final String TAG = "InitFragment";
	private static InitFragment mInitFragment;
	/**
	 * The view inflated by RegistView; getView searches it first.
	 */
	private View mView;
	private Fragment mFagment;

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static synchronized InitFragment getInstance() {
		if (mInitFragment == null) {
			mInitFragment = new InitFragment();
		}
		return mInitFragment;
	}

	@Override
	protected void Regist(Object obj) {
		// The base Regist does nothing.
		super.Regist(obj);
		RegistView(obj);
		// 绑定控件，必须先绑定控件
		initView();
		// 初始化监听器
		initMethod();
		// Dropping the stored instance keeps mView and mFagment from leaking into the next
		// fragment's binding.
		mInitFragment = null;
	}

	@Override
	protected View RegistView(Object obj) {
		mFagment = (Fragment) obj;
		// Without EFragment the method returns whatever mView already holds, which is null on a
		// fresh instance.
		if (mFagment.getClass().isAnnotationPresent(EFragment.class)) {
			int layoutResID = mFagment.getClass()
					.getAnnotation(EFragment.class).value();
			if (layoutResID != -1) {
				// Each call inflates a new view with no parent, so the caller must return or
				// attach it. Calling this twice gives two separate view trees.
				mView = LayoutInflater.from(mFagment.getActivity()).inflate(
						layoutResID, null);
			} else {
				Log.e(TAG, "method RegisterView bind layout failure:" + mFagment.getClass().getCanonicalName());
			}
		}
		return mView;
	}

	/**
	 * 绑定控件
	 */
	@Override
	protected void initView() {
		try {
			Field fields[] = mFagment.getClass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				if (field.isAnnotationPresent(ViewById.class)) {
					int viewId = field.getAnnotation(ViewById.class).value();
					View view = getView(viewId, field.getName());
					// Unlike the activity version, this writes the result even when it is null.
					field.set(mFagment, view);
				} else if (field.isAnnotationPresent(
						EFragmentArg.class)) {
					String fileName = field.getAnnotation(EFragmentArg.class)
							.value();
					setIntentValue(field, fileName);
				} else if (field.isAnnotationPresent(
						AnimationRes.class)) {
					int animationId = field.getAnnotation(AnimationRes.class)
							.value();
					Animation animation = AnimationUtils.loadAnimation(
							mFagment.getActivity(), animationId);
					if (animation != null) {
						field.set(mFagment, animation);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "method initView is error:" + e.toString());
		}
	}

	/**
	 * 初始化监听器
	 */
	@Override
	protected void initMethod() {
		try {
			Method methods[] = mFagment.getClass().getDeclaredMethods();
			for (final Method method : methods) {
				method.setAccessible(true);
				// This is an else-if chain, so a method gets only the first matching annotation in
				// this order: Click, LongClick, AfterTextChanged, AfterViews, CheckedChange.
				if (method.isAnnotationPresent(Click.class)) {
					int viewId = method.getAnnotation(Click.class).value();
					View view = getView(viewId, method.getName());
					// No null check here: a missing view throws, and the outer catch stops wiring
					// all remaining methods.
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							invokeMethod(method);
						}
					});

				} else if (method
						.isAnnotationPresent(LongClick.class)) {
					int viewId = method.getAnnotation(LongClick.class).value();
					View view = getView(viewId, method.getName());
					view.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							invokeMethod(method);
							return false;
						}
					});
				} else if (method.isAnnotationPresent(AfterTextChanged.class)) {
				     int viewId = method.getAnnotation(AfterTextChanged.class).value();
					 View view = getView(viewId, method.getName());
					((EditText) view).addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							invokeMethod(method);
						}
					});

				} else if (method.isAnnotationPresent(
						AfterViews.class)) {
					// Runs synchronously during Regist, on mFagment.
					invokeMethod(method);
				} else if (method.isAnnotationPresent(
						CheckedChange.class)) {
					int viewId = method.getAnnotation(CheckedChange.class)
							.value();
					View view = getView(viewId, method.getName());
					// A null view, or one that is not a CompoundButton, is skipped without a log.
					if (view instanceof CompoundButton) {
						((CompoundButton) view)
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										// A one-parameter handler receives isChecked.
										try {
											if (method.getParameterTypes().length == 1) {
												method.invoke(mFagment, isChecked);
											} else {
												// Handlers with any other number of parameters are
												// invoked with no arguments.
												invokeMethod(method);
											}
										} catch (Exception e) {
											Log.e(TAG, "method invokeMethod is error:" + e.toString());
										}
									}
								});
					}

				}
			}
		} catch (Exception e) {
			Log.e(TAG, "method initMethod is error:"+e.toString());
		}
	}

	/**
	 * 获取控件
	 */
	@Override
	protected View getView(int viewId, String fileName) {
		View view = null;
		try {
			// Before any inflation, the fragment's getView() is used; if that is null,
			// findViewById throws and the result is null.
			View root = mView != null ? mView : mFagment.getView();
			if (viewId == -1) {
				view = root.findViewById(
						AppUtils.getViewResourceId(mFagment.getActivity(),
								fileName));
			} else {
				view = root.findViewById(viewId);
			}
		} catch (Exception e) {
			Log.e(TAG, "method getView is error："+e.toString());
			e.printStackTrace(); 
		} finally {
			return view;
		}
	}

	/**
	 * 反射调用方法
	 * 
	 * @param method
	 */
	@Override
	public void invokeMethod(Method method) {
		try {
			// Uses mFagment at the time the event fires; because Regist drops the singleton, this
			// instance still holds the bound fragment.
			method.invoke(mFagment);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "method invokeMethod is error:"+e.toString());
		} catch (InvocationTargetException e) {
			Log.e(TAG, "method invokeMethod is error:"+e.toString());
		}
	}

	/**
	 * 接收Fragment的值
	 * 
	 * @param field
	 * @param fileName
	 */
	@Override
	protected void setIntentValue(Field field, String fileName)
			throws IllegalAccessException {
			 if (StringUtils.isEmpty(fileName)) {
				 fileName = field.getName();  
			 }
    
			 // getArguments() is null when no arguments were set; the field is then left unset.
			 if (mFagment.getArguments() != null
					 && mFagment.getArguments().containsKey(fileName)) {
				 // The bundle value is stored as an Object of any type. A type the field cannot
				 // hold makes set throw, and initView's catch then stops the loop.
				 Object object = mFagment.getArguments().get(fileName);
				 field.set(mFagment, object);
			 }

		
	}

}
