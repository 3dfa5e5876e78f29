/*
 * Regist sets the layout named by EActivity as the content view, then runs initView and then
 * initMethod. setContentView must come first, because every lookup goes through the activity's
 * findViewById. initView fills ViewById, Extra and AnimationRes fields. initMethod attaches Click,
 * LongClick, AfterTextChanged and CheckedChange listeners and runs AfterViews methods at once. An
 * id of -1 in an annotation means the id is resolved from the field or method name.
 */
package com.norvonix.parent.simpleannotion;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.norvonix.parent.simpleannotion.annotion.EActivity;
import com.norvonix.parent.simpleannotion.annotion.Extra;
import com.norvonix.parent.simpleannotion.annotion.LongClick;
import com.norvonix.parent.simpleannotion.annotion.ViewById;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds the annotated fields and methods of an Activity by reflection. mActivity is the most
 * recently registered activity, and the listeners created here keep the activity that was
 * registered when they were created.
 */
public class InitActivity extends AnnotionInit {
	private static final String TAG = "InitActivity";
	private static InitActivity mInitActivity;
	/**
	 * Kept as a Context and cast to Activity wherever activity methods are needed.
	 */
	private Context mActivity;

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static synchronized InitActivity getInstance() {
		// Lazily created and reused, so mActivity is overwritten on each Regist.
		if (mInitActivity == null) {
			mInitActivity = new InitActivity();
		}
		return mInitActivity;
	}

	@Override
	protected void Regist(Object obj) {
		// obj must be an Activity; AnnotionInit.init sends only activities here.
		mActivity = (Context) obj;
		// Classes without EActivity are skipped entirely, with no layout, fields or listeners.
		if (mActivity.getClass().isAnnotationPresent(EActivity.class)) {
			int layoutResID = mActivity.getClass()
					.getAnnotation(EActivity.class).value();
			if (layoutResID != -1) {
				((Activity) mActivity).setContentView(layoutResID);
				// 绑定活动控件
				initView();
				// 初始化活动的监听事件
				initMethod();
			} else {
				Log.e(TAG, "method RegistView is error: no binding layout");
			}
		}
	}

	/**
	 * 绑定控件
	 */
	@Override
	protected void initView() {
		try {
			// getDeclaredFields returns only fields declared by the activity's own class, not by
			// its superclasses.
			Field[] fields = mActivity.getClass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				if (field.isAnnotationPresent(ViewById.class)) {
					int viewId = field.getAnnotation(ViewById.class).value();
					View view = getView(viewId, field.getName());
					// A null lookup leaves the field's current value unchanged.
					if (view != null) {
						field.set(mActivity, view);
					}
				} else if (field.isAnnotationPresent(Extra.class)) {
					String fileName = field.getAnnotation(Extra.class).value();
					setIntentValue(field, fileName);
				} else if (field.isAnnotationPresent(AnimationRes.class)) {
					int animationId = field.getAnnotation(AnimationRes.class)
							.value();
					// The try covers the whole loop, so an exception here, such as an unknown
					// animation id, stops binding of all later fields.
					Animation animation = AnimationUtils.loadAnimation(
							mActivity, animationId);
					if (animation != null) {
						field.set(mActivity, animation);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取控件
	 * 
	 * @param viewId
	 * @param fileName
	 * @return
	 */
	@Override
	protected View getView(int viewId, String fileName) {
		View view = null;
		try {
			// -1 means no id was given, so the id is looked up from the field or method name
			// through AppUtils.getViewResourceId.
			if (viewId == -1) {
				view = ((Activity) mActivity).findViewById(AppUtils
						.getViewResourceId(mActivity, fileName));
			} else {
				view = ((Activity) mActivity).findViewById(viewId);
			}
		} catch (Exception e) {
			Log.e(TAG, "method is error: may not found view id or reflecttion failure,"+e.toString());
		} finally {
			// Returning from finally yields null whenever the lookup throws.
			return view;
		}
	}

	/**
	 * 初始化监听器
	 */
	@Override
	protected void initMethod() {
		try {
			Method[] methods = mActivity.getClass().getDeclaredMethods();
			// Captured so each listener below calls the method on the activity bound at this
			// moment.
			final Object target = mActivity;
			for (final Method method : methods) {
				method.setAccessible(true);
				// These are separate ifs, not else-ifs, so one method carrying several annotations
				// is wired for each of them.
				if (method.isAnnotationPresent(Click.class)) {
					int view = method.getAnnotation(Click.class).value();
					View v = getView(view, method.getName());
					if (v != null) {
						v.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								invokeMethod(method, target);
							}
						});
					}
				}
				if (method.isAnnotationPresent(LongClick.class)) {
					int view = method.getAnnotation(LongClick.class).value();
					View v = getView(view, method.getName());
					if (v != null) {
						v.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								invokeMethod(method, target);
								// Returning false leaves the long press unconsumed, so other
								// handling of the event can still run.
								return false;
							}
						});
					}
				}

				if (method.isAnnotationPresent(AfterViews.class)) {
					// Runs right away during binding. getDeclaredMethods returns methods in no
					// fixed order, so some listeners may not be attached yet when it runs.
					invokeMethod(method);
				}

				if (method.isAnnotationPresent(AfterTextChanged.class)) {
					int view = method.getAnnotation(AfterTextChanged.class)
							.value();
					View v = getView(view, method.getName());
					// The cast throws if the view is not an EditText, and the outer catch then
					// stops wiring all later methods.
					if (v != null) {
						((EditText) v).addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {
								invokeMethod(method, target);
							}
						});
					}
				}
				if (method.isAnnotationPresent(CheckedChange.class)) {
					int view = method.getAnnotation(CheckedChange.class)
							.value();
					View v = getView(view, method.getName());
					if (v != null) {
						((CompoundButton) v)
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										try {
											// The handler must take exactly one boolean parameter,
											// which receives the new checked state.
											method.invoke(target, isChecked);
										} catch (IllegalAccessException e) {
											Log.e(TAG,
													"method initMethod is error :"+e.toString());
											e.printStackTrace();
										} catch (InvocationTargetException e) {
											Log.e(TAG,
													"method initMethod is error :"+e.toString());
											e.printStackTrace();
										}
									}
								});
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "method initMethod is error :"+e.toString());
		}
	}

	@Override
	public void invokeMethod(Method method) {
		// Targets whichever activity was registered most recently.
		invokeMethod(method, mActivity);
	}

	private void invokeMethod(Method method, Object target) {
		try {
			// Called with no arguments, so annotated handlers other than CheckedChange must take
			// no parameters.
			method.invoke(target);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "method invokeMethod is error :"+e.toString());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.e(TAG, "method invokeMethod is error :"+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 接收intent的值
	 * 
	 * @param field
	 * @param fileName
	 */
	@Override
	protected void setIntentValue(Field field, String fileName)
			throws IllegalAccessException {

		try {
			if (StringUtils.isEmpty(fileName)) {
				// An empty Extra value falls back to the field name as the extra key.
				fileName = field.getName();
			}
			if (((Activity) mActivity).getIntent().hasExtra(fileName)) {
				// The value is read as a String, so the field must accept a String. hasExtra being
				// true means getExtras is not null here.
				String str = ((Activity) mActivity).getIntent().getExtras()
						.getString(fileName);
				field.set(mActivity, str);
			}
		} catch (IllegalAccessException e) {
			Log.e(TAG, "method is error:"+e.toString());
			e.printStackTrace();
		}

	}

}
