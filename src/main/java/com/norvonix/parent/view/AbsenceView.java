/*
 * List row view for a student absence record. The constructor inflates item_absence into this
 * FrameLayout and then caches its child views. setData fills them from an AbsenceItem and styles
 * the confirm button by state. The row's list position arrives through an Integer tag, and clicks
 * on the confirm button are passed to the registered AbsenceConfirmListener together with that
 * position.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.AbsenceConfirmListener;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.model.AbsenceItem;

public class AbsenceView extends FrameLayout {

	private AbsenceConfirmListener mOnShowItemClick;
	private ImageView leftPic;
	private TextView name;
	private TextView begintime;
	private TextView endtime;
	private TextView reason;
	private TextView itemButton;
	private TextView confirm;
	private TextView type;
	private TextView publishTime;
	private int position;
	private Context mContext;

	/**
	 * Only clicks on absence_item_button are forwarded. Nothing happens until a listener is set.
	 */
	private View.OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.absence_item_button:
				if (mOnShowItemClick != null) {
					// The position is the last Integer given to setTag, or 0 if none was given.
					mOnShowItemClick.onConfirmClik(position, v);
				}
				break;
			}
		}
	};

	public AbsenceView(Context context) {
		this(context, null);
	}

	public AbsenceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbsenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing attachToRoot true makes the layout a child of this view, so init can look up its
		// children. init must run after inflating.
		inflater.inflate(R.layout.item_absence, this, true);
		init();
	}

	private void init() {
		leftPic = (ImageView) findViewById(R.id.absence_head);
		name = (TextView) findViewById(R.id.absence_name);
		begintime = (TextView) findViewById(R.id.begin_time_content);
		endtime = (TextView) findViewById(R.id.endt_time_content);
		reason = (TextView) findViewById(R.id.reason_content);
		itemButton = (TextView) findViewById(R.id.absence_item_button);
		itemButton.setOnClickListener(mOnClickListener);
		confirm = (TextView) findViewById(R.id.absence_confirm);
		type = (TextView) findViewById(R.id.absence_type_content);
		publishTime = (TextView) findViewById(R.id.absence_publish_timecontent);
	}

	public void setData(AbsenceItem data) {
		leftPic.setTag(data.headUrl);
		// A null headUrl leaves a null tag, so no image is requested and the previous picture
		// stays.
		if (leftPic.getTag() != null && leftPic.getTag().equals(data.headUrl)) {
			ImageLoader.getInstance().displayImage(data.headUrl, leftPic,
					ImageUtils.optionHead);
		}
		String absence_type = "";
		// Codes 0, 1 and 2 map to the three leave-type labels. Any other code shows an empty type.
		switch (data.type) {
		case 0:
			absence_type = "病假";
			break;
		case 1:
			absence_type = "事假";
			break;
		case 2:
			absence_type = "其他";
			break;

		}
		type.setText(absence_type);
		name.setText(data.studentName);
		begintime.setText(Util.formatBirthday(data.begin_time));
		endtime.setText(Util.formatBirthday(data.end_time));
		publishTime.setText(data.publish_time);
		reason.setText(data.reason);
		// A state of 1 shows the teacher's name with the confirmed label on green and disables
		// clicks. Every other state shows the unconfirmed label and stays clickable. Both branches
		// set the text, background and clickability, so no state carries over when the view is
		// rebound.
		if (data.state == 1) {
			itemButton.setText(data.teachername + "已确认");
			itemButton.setBackgroundColor(Color.rgb(23, 183, 87));
			itemButton.setClickable(false);
		} else {
			itemButton.setText("未确认");
			itemButton.setBackgroundResource(R.color.main_red);
			itemButton.setBackgroundColor(Color.rgb(123, 205, 219));
			itemButton.setClickable(true);
		}

	}

	@Override
	public void setTag(Object tag) {
		// Integer tags also update the position used in the click callback. Other tags are only
		// stored.
		if (tag instanceof Integer) {
			position = (Integer) tag;
		}

		super.setTag(tag);
	}
	
	 public void setOnShowItemClick(AbsenceConfirmListener onShowItemClick) {
	    mOnShowItemClick = onShowItemClick;
	 }

}
