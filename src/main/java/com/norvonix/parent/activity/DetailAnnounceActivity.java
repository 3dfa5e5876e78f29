/*
 * Shows one notice received as a serialized BaseItem in the "item" extra: publisher, publish time,
 * content, title and a grid of its pictures. Notices with business_type 2 or type 9 use a parent
 * or teacher layout chosen by app role; role 3 sends a confirm request on open, and both roles ask
 * the server for the students who have not confirmed. Each response reaches mHandler with the
 * request tag in arg1. A confirm success marks the notice read. The unconfirmed list either sets
 * the parent's read label for the current child or fills the teacher's grid with names.
 */
package com.norvonix.parent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ImageAdapter;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.BaseItem;
import com.norvonix.parent.model.ImageItem;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知公告的点击之后展示页面
 * 
 */
public class DetailAnnounceActivity extends BasicActivity {
	
	/**
	 * Static, so each onCreate overwrites it with the notice being opened.
	 */
	private static BaseItem bindItem = null;
	private static int itemIndex = 0;
	
	private TextView announce_detail_publish; // 发布者；
	private TextView announce_detail_time;// 发布时间
	private TextView announce_detail_content; // 内容简介
	private TextView announce_title; // 标题
	private TextView noticeConfirm;// 已读/未读状态
	private GridView unreadGrid;
	
	private Long announceId;

	private ImageView mBtnBack;
	private GridView minGridView;
	private ArrayList<ImageItem> minImages;
	private ImageAdapter minAdapter;

	/**
	 * Tags passed to HttpRequest and read back from msg.arg1 to tell the two responses apart.
	 */
	private int CONFIRM = 1;
	private int FETCHUNCONFIRM = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		bindItem = (BaseItem) intent.getSerializableExtra("item");
		// The notice list sends no "index" extra. The "item" extra must be present, because
		// bindItem is dereferenced at once.
		itemIndex = intent.getIntExtra("index", 0);

		boolean isNeedParentConfirm = false;
		if (bindItem.business_type == 2 || bindItem.type == 9) {
			if (Macro.getCurrentAppRole() == 3) {
				setContentView(R.layout.detail_announce_parent);
				isNeedParentConfirm = true;
			}else {
				setContentView(R.layout.detail_announce_teacher);
			}
		}else {
			setContentView(R.layout.detail_announce);
		}

		// Must run before the requests below, since initView copies message_id into announceId,
		// which both requests send as business_id.
		initView();
		
		if (isNeedParentConfirm) {
			parentsConfirmRequest();
		}
		
		fetchUnconfirmNames();
		
		initData();

	}
	
	private void fetchUnconfirmNames() {
		if (bindItem.business_type == 2 || bindItem.type == 9) {
			String[] key = {"business_id", "type"};
			String params;
			// Type 9 notices send 10004 as the type and other qualifying notices 10001;
			// parentsConfirmRequest uses the same mapping.
			if (bindItem.type == 9) {
				Object[] value = {announceId, 10004};
				params = Util.buildPostParams(2, key, value);
			}else {
				Object[] value = {announceId, 10001};
				params = Util.buildPostParams(2, key, value);
			}
			new HttpRequest(mHandler, Macro.fetchUnconfirmNames, FETCHUNCONFIRM).postRequest(params);
		}
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		if(Macro.getCurrentAppRole() == 2){
			super.initLayout(false, "详情", true, false, "发布通知");
		}else{
			super.initLayout(false, "详情", true, false, "发布通知");
		}
		this.announceId = bindItem.message_id;
		mBtnBack = (ImageView) this.findViewById(R.id.public_head_back);
		
		announce_detail_publish = ((TextView)findViewById(R.id.detail_announce_publish));
		announce_detail_time = ((TextView)findViewById(R.id.detail_announce_time));
		announce_title = ((TextView)findViewById(R.id.detail_announce_title));
		announce_detail_content = ((TextView)findViewById(R.id.detail_announce_content));
		noticeConfirm = (TextView)findViewById(R.id.noticeConfirm);
		unreadGrid = (GridView)findViewById(R.id.unreadlist);
		
		// The plain detail_announce layout may lack this view, in which case findViewById returns
		// null.
		if (noticeConfirm != null) {
			noticeConfirm.setText("未读");
		}

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				finish();
			}
		});
	}

	/**
	 * 初始化显示的数据
	 */
	public void initData() {
		announce_detail_publish.setText(bindItem.publisher_name);
		announce_detail_time.setText(Util.formatBirthday(bindItem.publish_time));
		announce_detail_content.setText(bindItem.content);
		announce_title.setText(bindItem.title);

		minImages = new ArrayList<ImageItem>();
		// picurls is comma-separated, e.g. "a.jpg,b.jpg" yields two ImageItems; message_id goes
		// through a string into an Integer, so a value beyond int range throws
		// NumberFormatException.
		if (bindItem.picurls != null && !bindItem.picurls.equals("")) {
			String[] picArray = bindItem.picurls.split(",");
			for (int i = 0; i < picArray.length; i++) {
				ImageItem image = new ImageItem(
						Integer.valueOf(String.valueOf(bindItem.message_id)),
						picArray[i], "", 400L, 0L);
				image.setObject(bindItem);
				minImages.add(image);
			}
		}
		minAdapter = new ImageAdapter(this, minImages, null);
		minGridView = (GridView) this.findViewById(R.id.grid_view_announce);
		minGridView.setAdapter(minAdapter);
		minGridView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming move events keeps the grid from scrolling while taps still reach it.
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true;
				}
				return false ;
			}
		});
		
		minAdapter.notifyDataSetChanged();

	}

	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 272: // 请求成功
				JSONObject root = (JSONObject) msg.obj;
				if (root != null) {
					// A response without "code" counts as 1 and is then compared with the success
					// constant.
					int code = root.optInt("code", 1);
					if (code == Constants.JSON_CODE_SUCCESS) {
						
						if (msg.arg1 == CONFIRM) {
							refreshConfirmStatus();
						}else if (msg.arg1 == FETCHUNCONFIRM) {
							refreshUnconfirmView(root);
						}

					} else {
						Toast.makeText(DetailAnnounceActivity.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 259: // 请求失败
				Toast.makeText(DetailAnnounceActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		private void refreshUnconfirmView(JSONObject root) {
			try {
				// A missing "target" array throws JSONException, which is caught, leaving the view
				// unchanged.
				JSONArray namesJson = root.getJSONArray("target");
				List<Long> stuIds = new ArrayList<Long> ();
				if (namesJson != null) {
					String[] names = new String[namesJson.length()];
					for (int i = 0; i < namesJson.length(); i++) {
						JSONObject unconfirmObj = namesJson.getJSONObject(i);
						if (unconfirmObj != null) {
							names[i] = unconfirmObj.optString("name");
							stuIds.add(unconfirmObj.optLong("value"));
						}
					}
					if (Macro.getCurrentAppRole() == 3) {
						// 家长账号处理：查看当前孩子是否读了
						StudentItem student = UserDataManager.getInstance().getStudentiterm();
						Long stuId = student.student_id;
						// A parent's notice shows read when the current child's id is absent from
						// the unconfirmed list, e.g. list [11, 12] with child 13 gives "已读".
						if (!stuIds.contains(stuId)) {
							String txt = "已读";
							noticeConfirm.setText(txt);
						}
						
					}else{ // 老师账号处理
						// Teachers see every unconfirmed name in the grid; the label set by
						// initView stays as it is for them.
						unreadGrid.setAdapter(new CustomArrAdapter<String>(DetailAnnounceActivity.this, android.R.layout.simple_list_item_1, names));
					}
				}
			} catch (JSONException e) {
			}
		}
		// Runs after a successful confirm. It marks the notice read; the notice list keeps its own
		// items and reloads them itself.
		private void refreshConfirmStatus() {
			String txt = "已读";
			noticeConfirm.setText(txt);
		}
	};
	
	// 通知确认
	private void parentsConfirmRequest(){
		// Both the current student and user must be loaded, since their ids are read at once.
		StudentItem student = UserDataManager.getInstance().getStudentiterm();
		User curUser = UserDataManager.getInstance().getUser();
		String[] key = {"business_id", "student_id", "confirm_id", "type"};
		String params;
		if (bindItem.type == 9) {
			Object[] value = {this.announceId, student.student_id, curUser.account_id, 10004};
			params = Util.buildPostParams(4, key, value);
		}else {
			Object[] value = {this.announceId, student.student_id, curUser.account_id, 10001};
			params = Util.buildPostParams(4, key, value);
		}
		new HttpRequest(mHandler, Macro.parentConfirmNotice, CONFIRM).postRequest(params);
	}
	
	private class CustomArrAdapter<T> extends ArrayAdapter<T> {
		private Context context;   
	    private T[] data;
	    
	    public CustomArrAdapter(Context context, int resource, T[] objects) {
	        super(context, resource, objects);
	        this.context = context;
	        this.data = objects;
	    }
	    
	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        // Reuses a recycled row as a TextView and creates one only when none is given.
	        TextView label = (TextView)convertView;
	        if (convertView == null) {
	            convertView = new TextView(context);
	            label = (TextView)convertView;
	        }

	        // Appending "" turns the item into text, so a null name shows as "null".
	        label.setText(data[position]+"");
	        label.setTextSize(16);
	        label.setClickable(false);
	        label.getPaint().setLinearText(true);
	        return label;
	    }
	}
}
