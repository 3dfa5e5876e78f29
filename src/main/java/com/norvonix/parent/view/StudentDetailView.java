/*
 * A card showing one student's photo, name, icon_vip badge, and album, point and health counts
 * with their update times. setData fills the card from a StudentItem, and an Integer passed to
 * setTag records the row position. Taps on four regions report that position to the
 * StudentDetailListener, if one is set.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.StudentDetailListener;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.model.StudentItem;

public class StudentDetailView extends FrameLayout{

	private ImageView head;
	private ImageView icon_vip;
	private TextView name;

	private TextView albumnnumber;
	private TextView albumndate;
	private TextView pointnumber;
	private TextView pointdate;
	private TextView healthnumber;
	private TextView healthdate;
	private LinearLayout bg;
	/**
	 * Row position taken from the last Integer tag; it stays 0 until such a tag is set.
	 */
	private int position;

	private RelativeLayout student_detail_layout;
	private LinearLayout student_albumn_layout;
	private LinearLayout student_point_layout;
	private LinearLayout student_health_layout;

	public StudentDetailView(Context context) {
        // Both shorter constructors chain to the three-argument one, so every path inflates the
        // layout and wires the click regions.
        this(context, null);
    }

	public StudentDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public StudentDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as root and attached, so the findViewById calls in init search
        // this card's children.
        inflater.inflate(R.layout.item_student_whole, this, true);
        init();
	}

	private void init() {
		head = (ImageView) findViewById(R.id.student_item_image);
		icon_vip = (ImageView)findViewById(R.id.icon_vip);
		name = (TextView) findViewById(R.id.student_item_name);
		albumnnumber = (TextView) findViewById(R.id.student_item_albumn);
		albumndate = (TextView)findViewById(R.id.albumn_update_time);
		pointnumber = (TextView)findViewById(R.id.stu_point_number);
		pointdate = (TextView)findViewById(R.id.stu_point_updatetime);
		healthnumber = (TextView)findViewById(R.id.stu_health_number);
		healthdate = (TextView)findViewById(R.id.stu_health_updatetime);
		bg = (LinearLayout) findViewById(R.id.layout_student_item);

		student_detail_layout = (RelativeLayout)findViewById(R.id.student_detail_layout);
		student_detail_layout.setOnClickListener(mOnClickListener);
		student_albumn_layout = (LinearLayout)findViewById(R.id.student_albumn_layout);
		student_albumn_layout.setOnClickListener(mOnClickListener);
		student_point_layout = (LinearLayout)findViewById(R.id.student_point_layout);
		student_point_layout.setOnClickListener(mOnClickListener);
		student_health_layout = (LinearLayout)findViewById(R.id.student_health_layout);
		student_health_layout.setOnClickListener(mOnClickListener);
	}

	public void setData(StudentItem item){
		head.setTag(item.picture_url);
		// The photo URL is stored as the image's tag before the check, so a load starts whenever
		// the URL is non-null; a null URL fails the check and no load starts.
		if (head.getTag() != null && head.getTag().equals(item.picture_url)) {
			ImageLoader.getInstance().displayImage(item.picture_url, head, ImageUtils.optionHead);
		}
		name.setText(item.student_name);
		if(item.is_vip){
			icon_vip.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the badge's space, so the name's position does not
			// shift between rows.
			icon_vip.setVisibility(View.INVISIBLE);
		}
		albumnnumber.setText(String.valueOf(item.albumn_number));
		// The literal text "null" means no update time, so the date stays blank; any other value
		// is formatted by Util and shown after the update prefix.
		if(item.albumn_time.equals("null")){
			albumndate.setText("");
		}else{
			albumndate.setText("更新:"+Util.getRightDisplayTime(item.albumn_time));
		}

		pointnumber.setText(String.valueOf(item.point_number));
		if(item.point_time.equals("null")){
			pointdate.setText("");
		}else{
			pointdate.setText("更新:"+Util.getRightDisplayTime(item.point_time));
		}

		healthnumber.setText(String.valueOf(item.health_number));
		if(item.health_time.equals("null")){
			healthdate.setText("");
		}else{
			healthdate.setText("更新:"+Util.getRightDisplayTime(item.health_time));
		}
		
		// The row's selected state follows item.isSelected.
		bg.setSelected(item.isSelected);
	}

	@Override
	public void setTag(Object tag) {
		// Only Integer tags update position; other tags are still stored but leave position
		// unchanged.
		if (tag instanceof Integer) {
			position = (Integer) tag;
		}
		super.setTag(tag);
	}

	private StudentDetailListener mOnShowItemClick;

	public void setOnShowItemClick(StudentDetailListener onShowItemClick) {
		mOnShowItemClick = onShowItemClick;
	}

	/**
	 * One listener serves all four regions and dispatches on the tapped view's id; without a
	 * StudentDetailListener, taps do nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.student_detail_layout:
				if (mOnShowItemClick != null){
					mOnShowItemClick.onStuDetailClik(position);
				}
				break;
			case R.id.student_albumn_layout:
				if (mOnShowItemClick != null){
					mOnShowItemClick.onStuAlbumnClick(position);
				}
				break;
			case R.id.student_point_layout:
				if (mOnShowItemClick != null)
					mOnShowItemClick.onStuPointClick(position);
				break;
			case R.id.student_health_layout:
				if (mOnShowItemClick != null)
					mOnShowItemClick.onStuHealthClick(position);
				break;
			default:
				break;
			}
		}
	};
}
