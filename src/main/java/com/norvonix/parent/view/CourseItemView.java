/*
 * Shows one course entry (its begin time, end time and content) and reports taps on its image to a
 * CourseDeleteConfirmListener. setData stores the entry's belong value and setTag stores the row
 * index. A tap on the image passes both, together with the tapped view, to the listener.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.CourseDeleteConfirmListener;
import com.norvonix.parent.model.NewCourseItem;

public class CourseItemView extends FrameLayout {
    private Context mContext;
    TextView beginTime;
    TextView endTime;
    TextView content;
    ImageView course_image;
    /**
     * Row index from the last Integer tag; stays 0 until one is set.
     */
    private int position;
    /**
     * Copied from the last bound entry and passed back unchanged on each image tap.
     */
    private Integer belong;
    private CourseDeleteConfirmListener mOnShowItemClick;

    public CourseItemView(Context context) {
        this(context, null);
    }

    public CourseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.item_newcourse, this, true);
        init();
    }

    private void init() {
        beginTime = (TextView) this.findViewById(R.id.course_begin);
        endTime = (TextView) this.findViewById(R.id.course_end);
        content = (TextView) this.findViewById(R.id.course_content);
        course_image = (ImageView)this.findViewById(R.id.course_image);
        course_image.setOnClickListener(mOnClickListener);
    }


    /**
     * Each call overwrites the three texts and belong, so a reused view carries no values from an
     * earlier entry.
     */
    public void setData(NewCourseItem data) {
        beginTime.setText(data.beginTime);
        endTime.setText(data.endTime);
        content.setText(data.content);
        belong = data.belong;
    }

    @Override
    public void setTag(Object tag) {
        if (tag instanceof Integer) {
            position = (Integer) tag;
        }
        super.setTag(tag);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.course_image:
                    if (mOnShowItemClick != null) {
                        // Nothing happens while no listener has been set.
                        mOnShowItemClick.onConfirmClik(position,view,belong);
                    }
                    break;
            }
        }
    };

    public void setOnShowItemClick(CourseDeleteConfirmListener onShowItemClick) {
        this.mOnShowItemClick = onShowItemClick;
    }
}
