// Stand-in for the WheelView library (com.wx.wheelview.widget.WheelView): a ListView showing
// wheelSize rows; the middle row is the selection. When a scroll stops the rows snap to whole
// steps and the entry in the middle is reported; tapping an entry scrolls it to the middle.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own copy of the data, wheel size and loop flag and pushes each to the adapter when it
 * is set, so setWheelAdapter can be called before or after them; the adapter also gets the fixed
 * 40dp row height. When a scroll goes idle, snap rounds the first row's offset to the nearer whole
 * row and reports the entry that ends up in the middle, unless that row is blank. setSelection
 * posts its move so the list is laid out first, clamps the index into the data and reports at
 * once. onMeasure forces the height to exactly wheelSize rows.
 */
public class WheelView<T> extends ListView {

    public enum Skin {
        Holo
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private BaseWheelAdapter<T> mWheelAdapter;
    private List<T> mList = new ArrayList<T>();
    private int mWheelSize = 3;
    private boolean mLoop;
    private Skin mSkin;
    private int mCurrentPosition = -1;
    private OnWheelItemSelectedListener<T> mListener;
    private final int mItemHeight;
    private final Paint mLinePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemHeight = Math.round(40 * context.getResources().getDisplayMetrics().density);
        mLinePaint.setColor(Color.rgb(0x83, 0xCD, 0xE6));
        mLinePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = mWheelAdapter == null ? -1 : mWheelAdapter.toDataIndex(position);
                if (index >= 0) {
                    smoothScrollToPositionFromTop(position - mWheelSize / 2, 0);
                }
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mWheelAdapter = adapter;
        adapter.setData(mList);
        adapter.setWheelSize(mWheelSize);
        adapter.setLoop(mLoop);
        adapter.setItemHeight(mItemHeight);
        setAdapter(adapter);
    }

    public void setWheelData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        if (mWheelAdapter != null) {
            mWheelAdapter.setData(mList);
        }
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    /** The number of rows shown; an odd number, so one row is in the middle. */
    public void setWheelSize(int wheelSize) {
        if (wheelSize < 1 || wheelSize % 2 == 0) {
            throw new IllegalArgumentException("wheel size must be an odd number");
        }
        mWheelSize = wheelSize;
        if (mWheelAdapter != null) {
            mWheelAdapter.setWheelSize(wheelSize);
        }
        requestLayout();
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mWheelAdapter != null) {
            mWheelAdapter.setLoop(loop);
        }
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mListener = listener;
    }

    /** Puts entry selection in the middle row; the listener hears of it once the wheel is placed. */
    @Override
    public void setSelection(final int selection) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mWheelAdapter == null || mList.isEmpty()) {
                    return;
                }
                int index = Math.max(0, Math.min(mList.size() - 1, selection));
                WheelView.super.setSelection(topPositionFor(index));
                report(index);
            }
        });
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /** The list position of the top row that puts data index in the middle. */
    private int topPositionFor(int index) {
        if (mLoop) {
            int base = (mWheelAdapter.getCount() / 2 / mList.size()) * mList.size();
            return base + index - mWheelSize / 2;
        }
        return index;
    }

    private void snap() {
        View first = getChildAt(0);
        if (first == null || mWheelAdapter == null) {
            return;
        }
        int top = first.getTop();
        int firstPosition = getFirstVisiblePosition();
        if (top != 0) {
            if (-top > mItemHeight / 2) {
                smoothScrollBy(mItemHeight + top, 150);
                firstPosition++;
            } else {
                smoothScrollBy(top, 150);
            }
        }
        int index = mWheelAdapter.toDataIndex(firstPosition + mWheelSize / 2);
        if (index >= 0) {
            report(index);
        }
    }

    private void report(int index) {
        mCurrentPosition = index;
        if (mListener != null) {
            mListener.onItemSelected(index, mList.get(index));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mItemHeight * mWheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo) {
            // Two lines mark the middle row.
            float top = mItemHeight * (mWheelSize / 2);
            canvas.drawLine(0, top, getWidth(), top, mLinePaint);
            canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
        }
    }
}
