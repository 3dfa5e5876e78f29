/*
 * Presents a popup holding a date picker and a two-item wheel for choosing morning or afternoon,
 * and reports the choice through CallBack. The constructor inflates the layout, makes the window
 * focusable and wires the buttons in initView, which fills the wheel before the buttons get their
 * listeners. Confirm hands back the picked date as text and the wheel choice as a one-based
 * number, then closes the popup. Cancel and the back key just close it.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.PopupLeaveTypeAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DatePopup extends PopupWindow {
	
	View mView;
	WheelView wheelView;
	DatePicker datePickerPicker;
	Button cancel,confirm;
	CallBack callBack;
	
	Context context;
	public DatePopup(Context context, CallBack callBack){
		super(context);
		mView = LayoutInflater.from(context).inflate(R.layout.date_popup, null);
		this.callBack= callBack;
		this.context = context;
		setContentView(mView);
		mView.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dismiss();
				}
				// Every key is reported as handled, not only Back, so this view passes no key on.
				return true;
			}
		});
		setFocusable(true);
		initView();
	}

	private void initView(){
		datePickerPicker = (DatePicker) mView.findViewById(R.id.popup_datepicker);
		wheelView = (WheelView) mView.findViewById(R.id.time_pickerpicker);
		setWheelView();
		cancel = (Button) mView.findViewById(R.id.pop_btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirm = (Button) mView.findViewById(R.id.pop_btn_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int month = datePickerPicker.getMonth() +1;
				int day =datePickerPicker.getDayOfMonth();
				// DatePicker months count from zero, so month 2 with day 5 becomes "-03-05" after
				// the year; values under 10 get a leading zero.
				String data = datePickerPicker.getYear() + "-" + (month>=10?month:"0"+month) +"-"+(day>=10? day: "0"+day);
				int position = wheelView.getCurrentPosition();
				// Wheel index 0 (morning) is reported as 1 and index 1 (afternoon) as 2.
				callBack.doNext(DatePopup.this,data,position+1);
				dismiss();
			}
		});
	}
	
	private void setWheelView(){
		List<String> newList = new ArrayList<String>();
	    newList.add("上午");
	    newList.add("下午");
	    wheelView.setWheelData(newList);
	    wheelView.setWheelAdapter(new PopupLeaveTypeAdapter(context));
	    wheelView.setSkin(WheelView.Skin.Holo);
	    wheelView.setWheelSize(3);
	    wheelView.setSelection(0);
	    wheelView.setLoop(false);
	}
	
	public interface CallBack {
		public void doNext(DatePopup gradePopup,String data,int position);
	}
}
