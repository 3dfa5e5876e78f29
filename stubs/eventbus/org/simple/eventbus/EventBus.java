// Stand-in for AndroidEventBus (org.simple.eventbus.EventBus): keeps the registered objects and
// delivers a posted event, by reflection, to each one-parameter @Subscriber method whose tag
// matches and whose parameter type takes the event. Delivery runs on the main thread: directly
// when posted from it, otherwise through a Handler on the main looper.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    static final String DEFAULT_TAG = "default_tag";
    private static final String TAG = "EventBus";
    private static EventBus sDefault;

    /** Registered objects, held weakly so that a screen never unregistered can still be collected. */
    private final List<WeakReference<Object>> mSubscribers = new ArrayList<WeakReference<Object>>();
    private Handler mMainHandler;

    public static synchronized EventBus getDefault() {
        if (sDefault == null) {
            sDefault = new EventBus();
        }
        return sDefault;
    }

    /** Registering the same object twice keeps one entry, so each event reaches it once. */
    public synchronized void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        for (int i = mSubscribers.size() - 1; i >= 0; i--) {
            Object o = mSubscribers.get(i).get();
            if (o == null) {
                mSubscribers.remove(i);
            } else if (o == subscriber) {
                return;
            }
        }
        mSubscribers.add(new WeakReference<Object>(subscriber));
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = mSubscribers.size() - 1; i >= 0; i--) {
            Object o = mSubscribers.get(i).get();
            if (o == null || o == subscriber) {
                mSubscribers.remove(i);
            }
        }
    }

    public void post(final Object event, final String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
            return;
        }
        synchronized (this) {
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event, tag);
            }
        });
    }

    private void deliver(Object event, String tag) {
        List<Object> targets = new ArrayList<Object>();
        synchronized (this) {
            for (int i = mSubscribers.size() - 1; i >= 0; i--) {
                Object o = mSubscribers.get(i).get();
                if (o == null) {
                    mSubscribers.remove(i);
                } else {
                    targets.add(0, o);
                }
            }
        }
        String wanted = tag == null ? DEFAULT_TAG : tag;
        for (Object target : targets) {
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber s = m.getAnnotation(Subscriber.class);
                    if (s == null || !wanted.equals(s.tag()) || m.getParameterTypes().length != 1) {
                        continue;
                    }
                    Class<?> type = m.getParameterTypes()[0];
                    // A null event reaches every subscriber of the tag whose parameter is an object.
                    boolean fits = event == null ? !type.isPrimitive() : type.isInstance(event);
                    if (!fits) {
                        continue;
                    }
                    try {
                        m.setAccessible(true);
                        m.invoke(target, event);
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "cannot call " + m, e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        Log.e(TAG, "subscriber failed: " + m, cause);
                    }
                }
            }
        }
    }
}
