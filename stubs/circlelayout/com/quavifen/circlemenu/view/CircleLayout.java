// Stand-in for the circle-menu library (com.quavifen.circlemenu.view.CircleLayout): a ViewGroup
// that places its visible children evenly on a circle, the first at the top, going clockwise.
// Tapping a child calls OnItemClickListener.onItemClick with that child; touches elsewhere are
// left to the views below. (The library's R in src/main/java carries its attribute ids from its
// own build; they are not this app's ids, so no XML attributes are read.)
package com.quavifen.circlemenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CircleLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mChildClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v);
            }
        }
    };

    public CircleLayout(Context context) {
        this(context, null);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(mChildClick);
    }

    private List<View> visibleChildren() {
        List<View> list = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                list.add(getChildAt(i));
            }
        }
        return list;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxChild = 0;
        for (View child : visibleChildren()) {
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // Without a size from the parent, the circle is three children across.
        int wanted = maxChild * 3 + getPaddingLeft() + getPaddingRight();
        int w = resolveSize(wanted, widthMeasureSpec);
        int h = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<View> children = visibleChildren();
        if (children.isEmpty()) {
            return;
        }
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        int maxChild = 0;
        for (View child : children) {
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        float radius = Math.max(0f, Math.min(width, height) / 2f - maxChild / 2f);
        double step = 2 * Math.PI / children.size();
        for (int i = 0; i < children.size(); i++) {
            View child = children.get(i);
            double angle = -Math.PI / 2 + step * i;
            int x = Math.round(cx + (float) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2f);
            int y = Math.round(cy + (float) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
