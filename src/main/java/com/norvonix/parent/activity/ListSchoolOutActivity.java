/*
 * Lists the students still at school as a selectable grid and posts the chosen ones so their
 * parents are notified. onCreate shows a progress layout, wires the select-all checkbox and sends
 * a GET for the school's students. EventHandler routes each reply by arg1, building the grid for
 * the student list and showing a result toast for the upload. minImages holds the grid items and
 * minSelects the indices of selected ones; both stay null until the list reply arrives. Publishing
 * removes the chosen students from the grid before posting them.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.AppConfig;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ImageAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ImageItem;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSchoolOutActivity extends BasicActivity {

	private ImageView mBtnBack;
	private Button mBtnPublish; // 完成（或 发布）
	private Button mBtnconnect;
	//宝宝选择
	private ImageAdapter minAdapter; // 全部宝宝的适配器
	private GridView minGridView; // 全部宝宝Tab宫格内容
	/**
	 * Set by the select-all checkbox: 1 selects every student, 0 clears every selection.
	 */
	int selecttype;
	/**
	 * Passed with the student-list request and compared with arg1 in EventHandler to recognise its
	 * reply.
	 */
	public final int TEACHER_TEACHERS = 4;
	private EventHandler handler = null;
	private RelativeLayout layoutProgress = null;
	private CheckBox select;

	/** 全部宝宝数据源 */
	private ArrayList<ImageItem> minImages;

	/** 全部宝宝选中项 */
	private ArrayList<Integer> minSelects;

	/**
	 * Limit on minSelects for single taps, set to 200 when the grid is built.
	 */
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_school_student_inout);
		handler = new EventHandler(this);
		initView();
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		showObtaining();
		select = (CheckBox) findViewById(R.id.radioSelectGroup);
		select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selecttype = 1;
					selectOrDeselect(selecttype);
					buttonView.setText("反选");
				} else {
					selecttype = 0;
					selectOrDeselect(selecttype);
					buttonView.setText("全选");
				}
			}
		});
		getStudentInfoBySchool();
	}

	private void selectOrDeselect(int type) {
		// Before the student list arrives both are null, and the checkbox only changes its own
		// label.
		if (minImages == null || minAdapter == null) {
			return;
		}
		if (type == 1) {
			for (int i = 0; i < minImages.size(); i++) {
				minAdapter.updateCheckState(i, true);
				minImages.get(i).setSelect(true);
				// The contains check keeps each index at most once, so repeated select-all adds no
				// duplicates.
				if (!minSelects.contains(i))
					minSelects.add(i);
			}
		} else {
			for (int i = 0; i < minImages.size(); i++) {
				minAdapter.updateCheckState(i, false);
				minImages.get(i).setSelect(false);
				if (minSelects.contains(i))
					minSelects.remove(Integer.valueOf(i));
			}
		}
		minAdapter.notifyDataSetChanged();
	}

	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}
	
	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	public void initView() {
		super.initLayout(false, "全园滞留儿童", true, true, "联系家长");
		
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		
		mBtnconnect = (Button) findViewById(R.id.public_head_in);
		mBtnconnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(ListSchoolOutActivity.this, ListConnetctLeftParentsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		mBtnPublish = (Button) findViewById(R.id.submit);
		mBtnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publishOutlist();
			}
		});
	}
	
	private void getStudentInfoBySchool() {
		HttpRequest request = new HttpRequest(handler, Macro.schoolLeftUrl + "?school_id="+UserDataManager.getInstance().getSchool().school_id, 
				TEACHER_TEACHERS);												
		request.getRequest();
	}
	
	private void publishOutlist(){
		// minSelects is null until the list arrives and empty when nothing is ticked; either way
		// only the toast is shown and nothing is sent.
		if (minSelects == null || minSelects.size()==0) {
			Toast.makeText(this, "请选择需要出园的学生", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<ImageItem> images=new ArrayList<ImageItem>();
		for (Integer i : minSelects) {
			images.add(minImages.get(i));
		}
		// Unselected items are found by keying every item by its index and removing the selected
		// indices; with 4 students and 1 and 3 selected, keys 0 and 2 survive and are copied back
		// into minImages.
		Map<Integer,ImageItem> imMap=new HashMap<Integer,ImageItem>();
		for (int i = 0; i < minImages.size(); i++) {
			imMap.put(i, minImages.get(i));
		}
		for (Integer i : minSelects) {
			imMap.remove(i);
		}
		minImages.clear();
		Iterator<Map.Entry<Integer, ImageItem>> imageIter=imMap.entrySet().iterator();
		while(imageIter.hasNext()){
			ImageItem imageItem=imageIter.next().getValue();
			minImages.add(imageItem);
		}
		// Selected indices point into the old list, so they are cleared once the list has shrunk.
		minSelects.clear();
		minAdapter.notifyDataSetChanged();
		JSONArray jsonArray = new JSONArray();
		for (int i=0; i<images.size(); i++) {
			buildStudent(images.get(i), jsonArray);
		}
		// The array is wrapped under "students" and sent as a single form value.
		String studentresult = "{\"students\":" + jsonArray.toString()+"}";
		User user = UserDataManager.getInstance().getUser();
		String[] key = new String[] {"class_id","teacher_id","students","type"};
		// Keys and values pair by position, and the count 4 passed below matches both arrays.
		Object[] value = new Object[] {user.default_target_id, user.account_id, studentresult, 2};
		String params = Util.buildPostParams(4, key, value);
		// 1012 tags the upload so EventHandler routes its reply to submitSignObject.
		HttpRequest httpRequest = new HttpRequest(handler, Macro.uploadInoutUrl, 1012);
		httpRequest.postRequest(params);
		// Shown as soon as the post is issued, before any reply; the reply later shows its own
		// toast.
		Toast.makeText(this, "宝宝出园已通知家长。", Toast.LENGTH_SHORT).show();
	}
	
	private void buildStudent(ImageItem image, JSONArray jsonArray) {
		// A JSONException leaves the student out, since adding to the array is the last step.
		if (image == null) {
			return;
		}
		JSONObject object = new JSONObject();
		try {
			StudentItem student = (StudentItem) image.getObject();
			object.put("student_id", student.student_id);
			object.put("parent_id", student.first_parent_id);
			object.put("parent_name", student.first_parent_name);
			jsonArray.put(object);
		} catch (JSONException e) {
		}
	}
	
	private void parseStudentsJsonObject(JSONObject jsonObject) {
		List<StudentItem> list = BusinessParseResponseData.getInstance().parseInoutStudentJsonObject(jsonObject);
		initALLTabData(list);
	}
	
	@SuppressWarnings("boxing")
	private void initALLTabData(List<StudentItem> list) {
		// Each list reply replaces the data, selections and adapter wholesale.
		minSelects = new ArrayList<Integer>(); // 初始化“全部”tab数据
		max = 200;
		minImages = new ArrayList<ImageItem>();
		for (StudentItem item : list) {
			Long studentid = item.student_id;
			// The item id is the student id narrowed to int; the StudentItem is attached for
			// buildStudent to read back.
			ImageItem imageItem = new ImageItem(studentid.intValue(), item.picture_url, item.student_name, 50L, 0L);
			imageItem.setObject(item);
			minImages.add(imageItem);
		}
		minAdapter = new ImageAdapter(this, minImages, minOnCheckedChangeListener);
		minGridView = (GridView) findViewById(R.id.grid_view_out);
		minGridView.setAdapter(minAdapter);
		minAdapter.notifyDataSetChanged();
	}
	
	@SuppressWarnings("boxing")
	private View.OnClickListener minOnCheckedChangeListener = new View.OnClickListener() {

	
		@Override 
		public void onClick(View v) {

			// The tag holds the item's index in minImages.
			int position = (Integer) v.getTag();

			boolean isSelect = minImages.get(position).isSelect();
			
            //当前状态为选中则改变为未选中
			if (isSelect) {
				isSelect = false;
			} else {
				isSelect = true;
			}
			// Selecting is refused once max indices are held; deselecting always proceeds.
			if (isSelect && minSelects.size() == max) {
				T.showShort(getBaseContext(), getResources().getString(R.string.max_pic_pre)+AppConfig.max_pic+getResources().getString(R.string.max_pic_next));
				return;
			}
			minImages.get(position).setSelect(isSelect);
			if (isSelect) {
				minSelects.add(position);
				((ImageView) v).setImageResource(R.drawable.icon_checked);
			} else {
				if (minSelects.contains(position))
					minSelects.remove(Integer.valueOf(position));
				((ImageView) v).setImageResource(R.drawable.icon_unchecked);
			}
		}
	};
	
	public void submitSignObject(JSONObject jsonObject) {
		if (null != jsonObject) {
			// A missing "code" is read as 1 and compared with the success constant like any other
			// value.
			int retcode = jsonObject.optInt("code", 1);
			if(retcode == Constants.JSON_CODE_SUCCESS){
				Toast.makeText(this, R.string.submit_success, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private static class EventHandler extends Handler {
		private final WeakReference<ListSchoolOutActivity> mActivity;
		public EventHandler(ListSchoolOutActivity activity) {
			mActivity = new WeakReference<ListSchoolOutActivity>(activity);
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListSchoolOutActivity activity = mActivity.get();
			if (null == activity){
				return;
			}
			int what = msg.what;
			// The progress is hidden on every reply, the upload reply included.
			activity.dismissObtaining();
			switch (what) {
			case 272:
				JSONObject data = (JSONObject) msg.obj;
				// Both requests reply with 272, so arg1 tells them apart; other arg1 values are
				// ignored.
				if(msg.arg1 == activity.TEACHER_TEACHERS){
					activity.parseStudentsJsonObject(data);
				}else if(msg.arg1 == 1012){
					activity.submitSignObject(data);
				}
				break;
			// A network error toast is shown whichever request failed.
			case 259:
				Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
}
