/*
 * Builds a weekly teaching plan and posts it to the server. The user picks a begin and end date
 * through DatePickerFragment, which reports back via returnDate. Course items are added per
 * weekday through NewSubCourseActivity and come back in onActivityResult; they are deleted through
 * the adapters' callback and the confirm dialog. All of this edits mapdata, whose seven lists back
 * the seven adapters, so every change must be followed by that weekday's notifyDataSetChanged.
 * initView must fill mapdata before any result or publish arrives, because those paths call
 * mapdata.get directly. Publish validates the input, serializes it to JSON and sends it through
 * HttpRequest, and EventHandler routes the reply back to parsePublishsonObject.
 */
package com.norvonix.parent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.calendar.DatePickerFragment;
import com.norvonix.parent.adapter.NewCourseAdapter;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.CourseDeleteConfirmListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.NewCourseItem;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.ExitReminderAlertDialogHelp;
import com.norvonix.parent.view.GrapeListView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建教学计划
 */
public class NewCourseActivity extends BasicAppCompatActivity implements DatePickerFragment.TheListener {

	/**
	 * Request code for NewSubCourseActivity; onActivityResult only appends an item when the
	 * returned requestCode equals this value.
	 */
	private static final Integer ADD_TAG = 10;
	
	private ImageView mBtnBack;
	private TextView mBtnPublish;

	public View mProgress;
	/**
	 * Static, so it is shared by every instance; it is set in onCreate and used for toasts and as
	 * the context of the sub-course Intents.
	 */
	private static Context mApplication;
	/**
	 * Exit reminder shown both by the header back arrow and by onBackPressed.
	 */
	private AlertDialog dialog;

	/**
	 * Hold the chosen dates as text; publish parses this text with the pattern yyyy-MM-dd.
	 */
	public TextView beginPicker;
	public TextView endPicker;
	public String currentSelect;
	
	/**
	 * One adapter per weekday, each wrapping the list stored under the same number in mapdata; an
	 * adapter shows a change only after its notifyDataSetChanged.
	 */
	private NewCourseAdapter adapater1;
	private NewCourseAdapter adapater2;
	private NewCourseAdapter adapater3;
	private NewCourseAdapter adapater4;
	private NewCourseAdapter adapater5;
	private NewCourseAdapter adapater6;
	private NewCourseAdapter adapater7;
	
	private GrapeListView listView1;
	private GrapeListView listView2;
	private GrapeListView listView3;
	private GrapeListView listView4;
	private GrapeListView listView5;
	private GrapeListView listView6;
	private GrapeListView listView7;
	
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView image5;
	private ImageView image6;
	private ImageView image7;
	
	/**
	 * Keys 1 to 7 are weekday numbers matching NewCourseItem.belong, from 星期一 to 星期天 as
	 * buildCourses names them. The lists are created once in initView and never replaced, so the
	 * map and the adapters share the same list objects.
	 */
	private Map<Integer, List<NewCourseItem>> mapdata = new HashMap<Integer, List<NewCourseItem>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_course);
		mApplication = getApplicationContext();
		dialog = ExitReminderAlertDialogHelp.createDialog(this);
		// The handler must exist before publish runs, since HttpRequest is handed this field and
		// posts its reply to it.
		handler = new EventHandler(this);

		initView();
	}

	public void initView() {
		super.initLayout(false,
				"教学计划", true,
				true, "发布");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnPublish = (TextView) findViewById(R.id.public_head_in);



		// The back arrow only shows the exit dialog; it does not finish the activity by itself.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		mBtnPublish.setOnClickListener(mPublishListener);
		beginPicker = (TextView) findViewById(R.id.datePicker1);
		endPicker = (TextView) findViewById(R.id.datePicker2);
		RelativeLayout select_date1 = (RelativeLayout)findViewById(R.id.select_date1);
		// The "begin" and "end" strings travel through DatePickerFragment and come back in
		// returnDate, which uses them to pick the TextView to fill.
		select_date1.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v,"begin");
			}
		});
		RelativeLayout select_date2 = (RelativeLayout)findViewById(R.id.select_date2);
		select_date2.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v,"end");
			}
		});
		List<NewCourseItem> listData1 = new ArrayList<NewCourseItem>();
		List<NewCourseItem> listData2 = new ArrayList<NewCourseItem>();
		List<NewCourseItem> listData3 = new ArrayList<NewCourseItem>();
		List<NewCourseItem> listData4 = new ArrayList<NewCourseItem>();
		List<NewCourseItem> listData5 = new ArrayList<NewCourseItem>();
		List<NewCourseItem> listData6 = new ArrayList<NewCourseItem>();
		List<NewCourseItem> listData7 = new ArrayList<NewCourseItem>();
		// Lists go into the map before the adapters are built, so each adapter receives the same
		// list instance that onActivityResult and confirm later mutate.
		mapdata.put(1, listData1);
		mapdata.put(2, listData2);
		mapdata.put(3, listData3);
		mapdata.put(4, listData4);
		mapdata.put(5, listData5);
		mapdata.put(6, listData6);
		mapdata.put(7, listData7);
		listView1 = (GrapeListView)findViewById(R.id.listview1);
		listView2 = (GrapeListView)findViewById(R.id.listview2);
		listView3 = (GrapeListView)findViewById(R.id.listview3);
		listView4 = (GrapeListView)findViewById(R.id.listview4);
		listView5 = (GrapeListView)findViewById(R.id.listview5);
		listView6 = (GrapeListView)findViewById(R.id.listview6);
		listView7 = (GrapeListView)findViewById(R.id.listview7);
		
		// All seven plus images share one listener, which branches on the view id.
		image1 =(ImageView)findViewById(R.id.imageView1);
		image1.setOnClickListener(mOnCLickListener);
		image2 =(ImageView)findViewById(R.id.imageView2);
		image2.setOnClickListener(mOnCLickListener);
		image3 =(ImageView)findViewById(R.id.imageView3);
		image3.setOnClickListener(mOnCLickListener);
		image4 =(ImageView)findViewById(R.id.imageView4);	
		image4.setOnClickListener(mOnCLickListener);
		image5 =(ImageView)findViewById(R.id.imageView5);
		image5.setOnClickListener(mOnCLickListener);
		image6 =(ImageView)findViewById(R.id.imageView6);
		image6.setOnClickListener(mOnCLickListener);
		image7 =(ImageView)findViewById(R.id.imageView7);		
		image7.setOnClickListener(mOnCLickListener);
		
		// mListener is the delete callback each adapter invokes; it leads to confirm.
		adapater1 = new NewCourseAdapter(this, mapdata.get(1), mListener);
		adapater2 = new NewCourseAdapter(this, mapdata.get(2), mListener);
		adapater3 = new NewCourseAdapter(this, mapdata.get(3), mListener);
		adapater4 = new NewCourseAdapter(this, mapdata.get(4),mListener);
		adapater5 = new NewCourseAdapter(this, mapdata.get(5),mListener);
		adapater6 = new NewCourseAdapter(this, mapdata.get(6),mListener);
		adapater7 = new NewCourseAdapter(this, mapdata.get(7),mListener);
		listView1.setAdapter(adapater1);	
		listView2.setAdapter(adapater2);	
		listView3.setAdapter(adapater3);	
		listView4.setAdapter(adapater4);	
		listView5.setAdapter(adapater5);	
		listView6.setAdapter(adapater6);	
		listView7.setAdapter(adapater7);
	}

	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each branch starts NewSubCourseActivity with the extra "add" set to the weekday
			// number 1 to 7, under ADD_TAG. The finished item returns in onActivityResult.
			switch (v.getId()) {
			case R.id.imageView1:
				Intent intent = new Intent();
				intent.putExtra("add",1);
				intent.setClass(mApplication, NewSubCourseActivity.class);
				NewCourseActivity.this.startActivityForResult(intent, ADD_TAG);
				break;
			case R.id.imageView2:
				Intent intent2 = new Intent();
				intent2.putExtra("add",2);
				intent2.setClass(mApplication, NewSubCourseActivity.class);
				NewCourseActivity.this.startActivityForResult(intent2, ADD_TAG);
				break;
			case R.id.imageView3:	
				Intent intent3 = new Intent();
				intent3.putExtra("add",3);
				intent3.setClass(mApplication, NewSubCourseActivity.class);
				NewCourseActivity.this.startActivityForResult(intent3, ADD_TAG);
				break;
			case R.id.imageView4:
				Intent intent4 = new Intent();
				intent4.putExtra("add",4);
				intent4.setClass(mApplication, NewSubCourseActivity.class);
				NewCourseActivity.this.startActivityForResult(intent4, ADD_TAG);
				break;
			case R.id.imageView5:			
				Intent intent5 = new Intent();
				intent5.putExtra("add",5);
				intent5.setClass(mApplication, NewSubCourseActivity.class);
				NewCourseActivity.this.startActivityForResult(intent5, ADD_TAG);	
				break;
			case R.id.imageView6:
				Intent intent6 = new Intent();
				intent6.putExtra("add",6);
				intent6.setClass(mApplication, NewSubCourseActivity.class);
				NewCourseActivity.this.startActivityForResult(intent6, ADD_TAG);
				break;
			case R.id.imageView7:
				Intent intent7 = new Intent();
				intent7.putExtra("add",7);
				intent7.setClass(mApplication, NewSubCourseActivity.class);
				NewCourseActivity.this.startActivityForResult(intent7, ADD_TAG);
				break;
			}
		}
	};

	private View.OnClickListener mPublishListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Validation runs in this order: begin date set, end date set, end not before begin,
			// at least one course, each course's begin time not after its end time. The first
			// failure shows a toast and returns without sending anything.
			if(beginPicker.getText() == null || beginPicker.getText().equals("")){
				Toast.makeText(mApplication, "请选择开始日期", Toast.LENGTH_SHORT).show();
				return;
			}
			if(endPicker.getText() == null || endPicker.getText().equals("")){
				Toast.makeText(mApplication, "请选择结束日期", Toast.LENGTH_SHORT).show();
				return;
			}
			try{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date endPickerl = sdf.parse(endPicker.getText().toString());
				Date beginPickerl = sdf.parse(beginPicker.getText().toString());
				// Dates are compared by milliseconds, so equal begin and end dates pass. A parse
				// failure in this block skips only this date check.
				if(endPickerl.getTime() < beginPickerl.getTime()){
					Toast.makeText(mApplication, "开始时间大于结束时间，请重新设置", Toast.LENGTH_SHORT).show();
					return;
				}
			}catch (ParseException e) {
				
			}
			// Reads all seven lists, relying on initView having stored each one.
			if(mapdata.get(1).isEmpty() && mapdata.get(2).isEmpty() && mapdata.get(3).isEmpty() && mapdata.get(4).isEmpty()
					&& mapdata.get(5).isEmpty() && mapdata.get(6).isEmpty() && mapdata.get(7).isEmpty() ){
				Toast.makeText(mApplication, "请填写课程内容", Toast.LENGTH_SHORT).show();
				return;
			}
			try{
				// Times parse onto the same base day, so getTime compares clock times. For
				// example, beginTime "10:00" with endTime "09:30" on belong 3 is rejected with
				// "星期3的课程…", while equal times are accepted.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				for(int i = 1;i <= 7; i++){
					if(!mapdata.get(i).isEmpty()){
						List<NewCourseItem> item = mapdata.get(i);
						for(NewCourseItem courseItem :item){
							Date a = sdf.parse(courseItem.beginTime);
							Date b = sdf.parse(courseItem.endTime);
							if(a.getTime() > b.getTime()){
								Toast.makeText(mApplication, "星期"+courseItem.belong+"的课程有开始时间大于结束时间，请重新设置", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				}
			}catch (ParseException e) {

			}

			JSONArray jsonArray = new JSONArray();
			// Appends one object per non-empty weekday, in weekday order.
			buildCourses(jsonArray);
			
			// The array's JSON text is wrapped by string concatenation into {"content":[...]}.
			String contentresult = "{\"content\":"+jsonArray+"}";
			// Keys and values are matched by index, six pairs, matching the count 6 passed to
			// buildPostParams. The dates are sent as the TextViews' current text.
			String key[] = { "class_id", "account_id", "account_name" ,"begin_date","end_date","content"};				
			User user = UserDataManager.getInstance().getUser();
			Object value[] = {UserDataManager.getInstance().getClassiterm().class_id, user.account_id, user.name, beginPicker.getText(),endPicker.getText(),contentresult};
			String params = Util.buildPostParams(6, key, value);
			// The tag 10026 comes back in msg.arg1. EventHandler only parses the reply when it
			// sees it.
			new HttpRequest(handler, Macro.uploadTeachUrl,
					10026).postRequest(params);
		}
	};

	/**
	 * Static and holding only a WeakReference, so queued messages do not keep the activity alive;
	 * a message arriving after the activity is gone is dropped.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<NewCourseActivity> mActivity;

		public EventHandler(NewCourseActivity activity) {
			mActivity = new WeakReference<NewCourseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			NewCourseActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}

			// msg.what selects between a reply to parse and a network-error toast; any other value
			// is ignored.
			switch (msg.what) {
			// Only this branch with arg1 10026 can lead to success, when the reply's code is 0.
			case 272:
				// msg.obj is cast without a check; parsePublishsonObject ignores a null object.
				JSONObject obj = (JSONObject) msg.obj;
				if (msg.arg1 == 10026) {
					activity.parsePublishsonObject(obj);
				}
				break;
			case 259:
				Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	private EventHandler handler = null;

	/**
	 * Does not call super, so the back key only shows the exit dialog, and leaving depends on that
	 * dialog.
	 */
	@Override
	public void onBackPressed() {
		dialog.show();
		return;
	}
	
	public void showDatePickerDialog(View v, String type) {
	    // A new fragment is created per tap; the stored type tells returnDate which field to fill.
	    DatePickerFragment datePicker = new DatePickerFragment();
	    datePicker.setButtonType(type);
	    datePicker.show(getFragmentManager(), "datePicker");
	}
	
	public void parsePublishsonObject(JSONObject json) {
		if (json != null) {
			// optInt falls back to 1 when "code" is missing or not a number. On success the
			// activity sets RESULT_OK and finishes, so the caller's onActivityResult sees the plan
			// as published; any other code shows the network-error toast and keeps the activity
			// open.
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
					Toast.makeText(this, R.string.bbshow_all_success,
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
			} else {
				Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data){
		super.onActivityResult(requestCode, resultCode, data);

	      //在onActivityResult中拿到数据并且显示
		switch(resultCode){
		case RESULT_OK:
			if (requestCode == NewCourseActivity.ADD_TAG) {
				NewCourseItem courseItem = (NewCourseItem)data.getExtras().get("key");
				int weekday = courseItem.belong;
				List<NewCourseItem> listData = mapdata.get(weekday);
				listData.add(courseItem);
				switch(weekday){
				case 1: adapater1.notifyDataSetChanged();
					break;
				case 2: adapater2.notifyDataSetChanged();
					break;
				case 3: adapater3.notifyDataSetChanged();
					break;
				case 4: adapater4.notifyDataSetChanged();
					break;
				case 5: adapater5.notifyDataSetChanged();
				case 6: adapater6.notifyDataSetChanged();
				case 7: adapater7.notifyDataSetChanged();
				}
			}
			break;
		case RESULT_CANCELED:
			break;
		}
	}
	
	/**
	 * Builds [{"day":name,"details":[{"desc":"begin-end","value":content}]}], where i runs from 1
	 * to mapdata.size(), which initView makes 7. For example, a Tuesday item from 08:00 to 09:00
	 * with content "math" gives {"day":"星期二","details":[{"desc":"08:00-09:00","value":"math"}]}. A
	 * JSONException stops the loop, and days already appended stay in the array.
	 */
	private void buildCourses(JSONArray jsonArray){
		JSONArray daycourseArray;
		JSONObject dayobject;
		JSONObject subobject;
		try {
			for(int i=1 ; i <= mapdata.size();i++){
				daycourseArray = new JSONArray();
				dayobject = new JSONObject();
				List<NewCourseItem> listData = mapdata.get(i);
				if(!listData.isEmpty()){
					for(NewCourseItem item : listData){
						subobject = new JSONObject();
						subobject.put("desc", item.beginTime+"-"+ item.endTime);
						subobject.put("value", item.content);
						daycourseArray.put(subobject);
					}
					switch(i){
					case 1: dayobject.put("day","星期一");
						break;
					case 2: dayobject.put("day","星期二");
						break;
					case 3: dayobject.put("day","星期三");
						break;
					case 4: dayobject.put("day","星期四");
						break;
					case 5: dayobject.put("day","星期五");
						break;
					case 6: dayobject.put("day","星期六");
						break;
					case 7: dayobject.put("day","星期天");
						break;
					}
					dayobject.put("details", daycourseArray);
					jsonArray.put(dayobject);
				}
			}
		}catch (JSONException e) {
		}
		
	}

	@Override
	public void returnDate(String date, String buttonType) {
		if(buttonType.equals("begin")){
			beginPicker.setText(date);
		}else if (buttonType.equals("end")){
			endPicker.setText(date);
		}
	}
	
	/**
	 * pos is the index within the weekday list and belong is the weekday; the item is removed only
	 * when the user confirms, and cancel leaves the list unchanged.
	 */
	public void confirm(final int pos, final int belong){

		new android.app.AlertDialog.Builder(this)   
		.setMessage("删除该课程?")
		.setTitle("提示")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mapdata.get(belong).remove(pos);
				switch(belong){
				case 1: adapater1.notifyDataSetChanged();
					break;
				case 2: adapater2.notifyDataSetChanged();
					break;
				case 3: adapater3.notifyDataSetChanged();
					break;
				case 4: adapater4.notifyDataSetChanged();
					break;
				case 5: adapater5.notifyDataSetChanged();
				case 6: adapater6.notifyDataSetChanged();
				case 7: adapater7.notifyDataSetChanged();
				}
			}})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			})
		.show();   
	}
	
	/**
	 * Adapter delete callback; the view argument is not used, and only the position and weekday
	 * are forwarded to confirm.
	 */
	private CourseDeleteConfirmListener mListener = new CourseDeleteConfirmListener() {
		
		@Override
		public void onConfirmClik(int pos, View v,int belong) {
			confirm(pos, belong);
		}
	};	
	
	 /**
	  * Shows the success toast, sets RESULT_OK with no result Intent and finishes, like the
	  * success branch of parsePublishsonObject.
	  */
	 private void submitSuccess() {
		    Toast.makeText(mApplication, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();
		    setResult(RESULT_OK);
		    finish();
		  }
}
