// Stand-in for the WheelView library (com.wx.wheelview.adapter.BaseWheelAdapter): the rows of a
// WheelView. Subclasses bind one data row in bindView; the wheel's blank rows above the first and
// below the last entry (half the wheel size each, so both ends can reach the centre) are made
// here. A looping wheel repeats the data instead.
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    /** Repeats of the data in a looping wheel, enough to scroll either way for a long time. */
    private static final int LOOP_REPEAT = 1000;

    protected List<T> mList = new ArrayList<T>();
    protected boolean mLoop;
    protected int mWheelSize = 3;
    private int mItemHeight;

    protected abstract View bindView(int position, View convertView, ViewGroup parent);

    public final void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public final void setLoop(boolean loop) {
        mLoop = loop;
        notifyDataSetChanged();
    }

    public final void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        notifyDataSetChanged();
    }

    /** Set by the wheel: the height of one row. */
    public final void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
    }

    /** Rows before the first entry. */
    public int getOffset() {
        return mLoop ? 0 : mWheelSize / 2;
    }

    /** The data index shown at a list position, or -1 for a blank row. */
    public int toDataIndex(int position) {
        if (mList.isEmpty()) {
            return -1;
        }
        if (mLoop) {
            return position % mList.size();
        }
        int index = position - getOffset();
        return index >= 0 && index < mList.size() ? index : -1;
    }

    @Override
    public int getCount() {
        if (mLoop) {
            return mList.size() * LOOP_REPEAT;
        }
        return mList.size() + 2 * getOffset();
    }

    @Override
    public T getItem(int position) {
        int index = toDataIndex(position);
        return index < 0 ? null : mList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return toDataIndex(position) < 0 ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return toDataIndex(position) >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = toDataIndex(position);
        View view = index < 0
                ? (convertView != null ? convertView : new View(parent.getContext()))
                : bindView(index, convertView, parent);
        // Every row is one wheel step high, so the centre row is at a fixed place.
        if (mItemHeight > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            } else {
                lp.height = mItemHeight;
            }
        }
        return view;
    }
}
