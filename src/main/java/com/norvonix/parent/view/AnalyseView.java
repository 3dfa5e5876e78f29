/*
 * A report row view that inflates the analyse item layout into itself, shows a business's number,
 * name and total, and lists its details in a nested RigidListView. setTag with an Integer sets the
 * row's index. Taps on the line layout or the arrow image pass that index, the tapped view and the
 * nested list to the listener from setOnShowItemClick. Taps are dropped while no listener is set.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.SubAnalyseAdapter;
import com.norvonix.parent.common.util.AnalyseReportListener;
import com.norvonix.parent.report.analysereport.ReportAnalyseItem;

public class AnalyseView extends FrameLayout{

	private Context mContext;
	private TextView analyse_number;
	private TextView analyse_name;
	private TextView analyse_total;
	private ImageView updown;
	private RigidListView replys;
	/**
	 * Row index, changed only when setTag gets an Integer; stays 0 otherwise.
	 */
	private int position;
	private LinearLayout layout_analyse_line;
	/**
	 * Receives row taps; null until setOnShowItemClick is called.
	 */
	private AnalyseReportListener mOnupDownClick;
	
	public AnalyseView(Context context) {
		this(context, null);
	}

	public AnalyseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnalyseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true puts the inflated children inside this FrameLayout, which lets init()
		// find them with findViewById, so this must run before init().
		inflater.inflate(R.layout.item_analyse_report, this, true);
		init();
	}
	
	private void init(){
		analyse_number = (TextView) findViewById(R.id.analyse_number);
		analyse_name = (TextView) findViewById(R.id.analyse_name);
		analyse_total = (TextView) findViewById(R.id.analyse_total);
		updown = (ImageView) findViewById(R.id.analyse_image);
		updown.setOnClickListener(mOnClickListener);
		replys = (RigidListView) findViewById(R.id.analyse_rigid_list);
		replys.setDivider(R.drawable.line_listview);
		replys.setItemSelector(R.drawable.bg_reply_list_item);
		
		layout_analyse_line = (LinearLayout) findViewById(R.id.layout_analyse_line);
		layout_analyse_line.setOnClickListener(mOnClickListener);
	}
	
	private RigidListView.OnItemClickListener mOnItemClickListener=new RigidListView.OnItemClickListener() {
		@Override
		public void onItemClick(View view, ListAdapter adpater, int position) {
			if (mOnupDownClick==null) {
				return;
			}
			mOnupDownClick.onUpDownClik(AnalyseView.this.position, view, replys);
		}
	};
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				// Both cases make the same call; the listener can tell a tap on the line from one
				// on the image only by the passed view's id.
				case R.id.layout_analyse_line:
					if (null != mOnupDownClick) {
						mOnupDownClick.onUpDownClik(AnalyseView.this.position, v, replys);
					}
				break;
				case R.id.analyse_image:
					if (null != mOnupDownClick) {
						mOnupDownClick.onUpDownClik(AnalyseView.this.position, v, replys);
					}
				break;
			}
		}
	};
	
	/**
	 * Expects a non-null item; number and total go through String.valueOf so they show as text
	 * instead of being taken as string resource ids.
	 */
	public void setData(ReportAnalyseItem data) {
		analyse_number.setText(String.valueOf(data.number));
		analyse_name.setText(data.business_name);
		analyse_total.setText(String.valueOf(data.total));
		// Set for an empty details list too, so a recycled row drops the details it showed before.
		SubAnalyseAdapter mAdapter=new SubAnalyseAdapter(mContext, data.details);
		replys.setAdapter(mAdapter);
		int icon_size = (int) mContext.getResources().getDimension(R.dimen.baby_icon);
	}
	
	/**
	 * Keeps an Integer tag as the row position used in tap callbacks, while still storing every
	 * tag so getTag works as usual.
	 */
	public void setTag(Object obj){
		if(obj instanceof Integer){
			position = (Integer) obj;
		}
		super.setTag(obj);
	}
	
	public void setOnShowItemClick(AnalyseReportListener onShowItemClick){
		this.mOnupDownClick  = onShowItemClick;
	}
}
