// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout): a
// FrameLayout around its content. Pulling the content down at its top (or up at its end) moves it
// with the finger; letting go past a threshold calls the refresh (or load-more) listener, and the
// state lasts until finishRefresh / finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Handles one vertical pull on the first child at a time. The down point is recorded, and
 * decideDrag picks pull-down or pull-up once the finger passes the touch slop in a direction where
 * the child cannot scroll further and the matching listener is set. Moves then shift the child by
 * half the finger travel, and lifting it at 60 dp or more fires that listener. Unlike the library,
 * this stub shows no header or footer view.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private final int mTouchSlop;
    private final float mTrigger;
    private float mDownX, mDownY;
    private int mDrag = NONE;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
            }
        }, Math.max(0, delayed));
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Starts a pull once the finger has moved far enough vertically where the content cannot scroll on. */
    private void decideDrag(MotionEvent ev) {
        View content = content();
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mDrag != NONE || content == null || mRefreshing || mLoading
                || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mRefreshListener != null && !content.canScrollVertically(-1)) {
            mDrag = PULL_DOWN;
        } else if (dy < 0 && mLoadmoreListener != null && !content.canScrollVertically(1)) {
            mDrag = PULL_UP;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDrag = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                decideDrag(ev);
                break;
            default:
                break;
        }
        return mDrag != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: the moves come here without passing the intercept.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDrag = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                decideDrag(ev);
                if (content != null && mDrag != NONE) {
                    float offset = (ev.getY() - mDownY) / 2f;
                    offset = mDrag == PULL_DOWN ? Math.max(0, offset) : Math.min(0, offset);
                    content.setTranslationY(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    boolean far = Math.abs(content.getTranslationY()) >= mTrigger
                            && ev.getActionMasked() == MotionEvent.ACTION_UP;
                    // The content springs back as soon as the finger lifts, even when a refresh
                    // starts; the library keeps it lowered at header height until the refresh is
                    // finished.
                    content.animate().translationY(0).setDuration(200).start();
                    if (far && mDrag == PULL_DOWN && mRefreshListener != null) {
                        mRefreshing = true;
                        mRefreshListener.onRefresh(this);
                    } else if (far && mDrag == PULL_UP && mLoadmoreListener != null) {
                        mLoading = true;
                        mLoadmoreListener.onLoadmore(this);
                    }
                }
                mDrag = NONE;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
