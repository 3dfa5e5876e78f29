/*
 * Shows one absence request as a list row: the constructor inflates the row layout into this
 * FrameLayout, init looks up its child views, and setData fills them from an AbsenceItem. Taps on
 * the row's button go to an AbsenceConfirmListener together with the row position. That position
 * comes only from setTag with an Integer, so the adapter has to tag the view before the button is
 * tapped. Until setOnShowItemClick supplies a listener, taps are ignored.
 */
package com.norvonix.parent.absence;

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
import com.norvonix.parent.absence.model.AbsenceItem;
import com.norvonix.parent.common.util.AbsenceConfirmListener;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Util;

public class AbsenceView extends FrameLayout{

	/**
	 * Row index reported to the listener; it stays 0 until setTag receives an Integer.
	 */
	private int position;
	private ImageView leftPic;
	private TextView publishTime;
	private TextView name;
	private TextView begintime;
	private TextView endtime;
	private TextView reason;
	private TextView itemButton;
	private AbsenceConfirmListener mOnShowItemClick;
	private TextView confirm;
	private TextView type;
	private Context mContext;

	public AbsenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true makes the layout's views children of this view, which
		// init's findViewById lookups depend on. Field initializers have already run after
		// super(), so mOnClickListener is not null when init attaches it.
		inflater.inflate(R.layout.item_absence, this, true);

		init();
	}

	public AbsenceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbsenceView(Context context) {
		this(context, null);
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

	public void setData(AbsenceItem item) {
		leftPic.setTag(item.headUrl);
        // The tag was set just above, so this check passes whenever headUrl is not null; a null
        // URL skips the load and leaves whatever image was there.
        if (leftPic.getTag() != null && leftPic.getTag().equals(item.headUrl)) {
        	ImageLoader.getInstance().displayImage(item.headUrl, leftPic, ImageUtils.optionHead);
        }

	String absenceType ="";
	// Type codes 0, 1 and 2 each map to a label; any other code leaves the type text empty.
	switch(item.type){
	case 0:
		absenceType = "病假";
		break;
	case 1:
		absenceType = "事假";
		break;
	case 2:
		absenceType = "其他";
		break;
	default:
		break;
	}
	type.setText(absenceType);
	name.setText(item.studentName);
	// Begin and end dates go through Util.formatBirthday, while publish_time is shown exactly as
	// received.
	begintime.setText(Util.formatBirthday(item.begin_time));
	endtime.setText(Util.formatBirthday(item.end_time));
	publishTime.setText(item.publish_time);
	reason.setText(item.reason);
	
	// Both branches set clickability, so a rebound row never keeps the button state of the item it
	// showed before: state 1 shows the confirming teacher's name and blocks taps, and every other
	// state invites confirmation.
	if (item.state == 1 ) {
		itemButton.setText(item.teachername+"已确认");
		itemButton.setBackgroundColor(Color.rgb(23, 183, 87));
		itemButton.setClickable(false);
	} else {
		itemButton.setText("未确认");
		itemButton.setBackgroundResource(R.color.main_red);
		itemButton.setBackgroundColor(Color.rgb(123, 205, 219));
		itemButton.setClickable(true);
	}
	}
	/**
	 * Reacts only to the confirm button's id and passes the clicked view along, so the listener
	 * can change that same button.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.absence_item_button:
				if ( mOnShowItemClick != null) {
					mOnShowItemClick.onConfirmClik(position, v);
				}
				break;
			}
		}
	};
	
	/**
	 * An Integer tag is also kept as the row position; any other tag is stored but leaves position
	 * unchanged. The super call keeps getTag working normally.
	 */
	@Override
	public void setTag(Object tag) {
		if (tag instanceof Integer ) {
			position = (Integer) tag;
		}
		super.setTag(tag);
	}
	
	public void setOnShowItemClick(AbsenceConfirmListener mOnShowItemClick) {
		this.mOnShowItemClick = mOnShowItemClick;
	}
}
