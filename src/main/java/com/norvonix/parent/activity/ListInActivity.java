/*
 * Shows a class roster as a grid split into three attendance tabs, and submits check-in, check-out
 * or restore changes for the students picked in the current tab. onCreate requests the class's
 * students, and the reply arrives on EventHandler, whose arg1 separates a roster reply (4) from a
 * submit reply (1012); parsing fills students and draws tab 0. changeToTab rebuilds minImages and
 * minSelects from the students whose state equals the tab, and the grid's click listener and the
 * select-all box keep minSelects in step with each item's select flag. publishInlist changes
 * states before the server answers and records the old ones, so a failed or errored reply can
 * restore them.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListInActivity extends BasicActivity {

	private CheckBox select;
	private Button mBtnin;
	private Button submit;
	private Button changeLeft;
	private ImageView mBtnBack;
	private GridView minGridView;
	private ImageAdapter minAdapter;
	/**
	 * Positions into minImages of the checked items, with no duplicates; replaced on every tab
	 * change and emptied after a successful submit.
	 */
	private ArrayList<Integer> minSelects;
	private ArrayList<ImageItem> minImages;
	/**
	 * Cap on checked items: the grid click listener refuses a new selection once minSelects holds
	 * this many.
	 */
	private int max = 200;
	private List<StudentItem> students;
	/**
	 * Parallel lists: pendingStates.get(i) is the state pendingStudents.get(i) had before a submit
	 * changed it. Entries build up across submits until a reply clears them.
	 */
	private List<StudentItem> pendingStudents = new ArrayList<StudentItem>();
	private List<Integer> pendingStates = new ArrayList<Integer>();
	int selecttype;
	/**
	 * Tab now shown, which is also the state value listed (0 not arrived, 1 on site, 2 gone home),
	 * taken from the checked radio button's tag.
	 */
	int inouttype = 0;
	/**
	 * Request id given to the roster request; EventHandler matches msg.arg1 against it.
	 */
	public final int TEACHER_TEACHERS = 4;
	private RelativeLayout layoutProgress = null;

	private EventHandler handler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_class_student_inout);
		// Created before any request is sent so every reply has a handler to land on.
		handler = new EventHandler(this);
		initView();
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		// Stays visible until the first message of any kind, because EventHandler hides it before
		// its switch.
		showObtaining();
		students = new ArrayList<StudentItem>();
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						publishInlist(false);
					}
		});

		changeLeft = (Button) findViewById(R.id.changeLeft);
		changeLeft.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This button submits type 3 and sets state 3, which none of the three
						// tabs or counters lists.
						publishInlist(true);
					}
		});

		
		RadioGroup titlegroup = (RadioGroup) findViewById(R.id.radioInoutGroup);
		titlegroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// 表示获得被选中单选按钮的id值
						int radioButtonId = group.getCheckedRadioButtonId();

						// 通过ID值获得groups中相应的単选按钮，getTag():表示获得单选按钮被选中存入的值
						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						// The tag is parsed as an int, so each radio button's tag must be a
						// numeric string equal to a state value; switching tab drops the current
						// selection.
						inouttype = Integer.valueOf(rb.getTag().toString());
						changeToTab(inouttype);
					}

		});

		
		select = (CheckBox) findViewById(R.id.radioSelectGroup);
		select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking selects every item in the tab and unchecking clears them all, while the
				// label flips between select-all and invert.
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

		// Sent last, once views and listeners exist, so the reply can update them.
		getStudentInfoByClass();

	}
	/**
	 * Holds the activity through a WeakReference, so a reply that arrives after the activity has
	 * been collected is dropped.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<ListInActivity> mActivity;

		public EventHandler(ListInActivity activity) {
			mActivity = new WeakReference<ListInActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListInActivity activity = mActivity.get();
			if (activity != null) {

				int what = msg.what;

				// Hidden for every message, including ones with an unknown what.
				activity.dismissObtaining();
				switch (what) {
				// 272 carries a parsed JSONObject, and arg1 is the request id passed to
				// HttpRequest.
				case 272:
					JSONObject root = (JSONObject) msg.obj;

					if (msg.arg1 == activity.TEACHER_TEACHERS) {
						activity.parseStudentsJsonObject(root);
					} else if (msg.arg1 == 1012) {
						activity.responseSubmitSign(root);
					}
					break;

				// Network failure: restores states changed by an unanswered submit. For the roster
				// request nothing is pending, so the rollback does nothing.
				case 259:
					activity.rollbackPendingStates();
					Toast.makeText(activity, R.string.net_error,
							Toast.LENGTH_SHORT).show();
					break;

				default:

					break;

				}
			}
		}

	}
	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}
	public void initView() {
		super.initLayout(false, "入园出园", true, true, "联系家长");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnin = (Button) findViewById(R.id.public_head_in);
		mBtnin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ListInActivity.this,
						ListConnetctParentsActivity.class);
				intent.putExtra("role", 1015);
				startActivity(intent);
			}
		});

	}
	/**
	 * 获取本班中所有学生的信息
	 */
	private void getStudentInfoByClass() {
		// 发送消息
		StringBuffer sb = new StringBuffer();
		// Builds classStudentsUrl + "?class_id=" + id; for class 12 the query is "?class_id=12".
		sb.append(Macro.classStudentsUrl);
		sb.append("?" + "class_id" + "=");
		sb.append(UserDataManager.getInstance().getClassiterm().class_id);
		new HttpRequest(handler, sb.toString(), TEACHER_TEACHERS).getRequest();
	}

	private void parseStudentsJsonObject(JSONObject json) {
		// students is replaced as a whole, then the counts are refreshed and tab 0 is drawn,
		// whichever radio button is checked.
		students = BusinessParseResponseData.getInstance()
				.parseInoutStudentJsonObject(json);
		setTitle();
		changeToTab(0);
	}

	private void setTitle() {
		RadioButton hasin = (RadioButton) findViewById(R.id.radioHasin);
		RadioButton hasabsence = (RadioButton) findViewById(R.id.radioHasAbsence);
		RadioButton hasout = (RadioButton) findViewById(R.id.radioHasout);
		int hasinnumber = 0;
		int hasabsencenumber = 0;
		int hasoutnumber = 0;
		// Example: states 0,1,1,2,3 give "未入园(1)", "在园(2)", "已出园(1)"; state 3 falls into the
		// default branch and is counted nowhere.
		for (StudentItem item : students) {
			switch (item.state) {
			case 0:
				hasabsencenumber++;
				break;
			case 1:
				hasinnumber++;
				break;
			case 2:
				hasoutnumber++;
				break;
			default:
				break;
			}
		}

		hasabsence.setText("未入园(" + String.valueOf(hasabsencenumber) + ")");
		hasin.setText("在园(" + String.valueOf(hasinnumber) + ")");
		hasout.setText("已出园(" + String.valueOf(hasoutnumber) + ")");

	}

	public void changeToTab(int type)  {

		// If the box was checked, setChecked(false) fires its listener, which clears the old
		// list's selection before the list is replaced.
		select.setText("全选");
		select.setChecked(false);
		Button changeLeft = (Button) findViewById(R.id.changeLeft);

		// Tab 1 alone shows changeLeft. Tab 2's submit reuses the check-in transition to put
		// students back on site.
		switch (type) {
		// 未入园
		case 0:
			changeLeft.setVisibility(View.GONE);
			submit.setVisibility(View.VISIBLE);
			submit.setText("入园");
			break;
		// 在园
		case 1:
			changeLeft.setVisibility(View.VISIBLE);
			submit.setVisibility(View.VISIBLE);
			submit.setText("出园");
			break;
		// 已离园
		case 2:
			changeLeft.setVisibility(View.GONE);
			submit.setVisibility(View.VISIBLE);
			submit.setText("恢复在园");
			break;

		default:
			break;
		}

		// Fresh lists on each call, and a new adapter is bound to them. responseSubmitSign later
		// edits this same minImages in place and relies on that binding.
		minSelects = new ArrayList<Integer>();
		minImages = new ArrayList<ImageItem>();
		for (StudentItem item : students) {
			if (item.state == type) {

				Long studentid = item.student_id;
				// The Long id is narrowed with intValue, so ids beyond int range wrap.
				ImageItem image = new ImageItem(studentid.intValue(), item.picture_url, item.student_name, 50L, 0L);
				image.setObject(item);
				minImages.add(image);
			}
		}

		minAdapter = new ImageAdapter(this, minImages, minOnCheckedChangeListener);
		minGridView = (GridView) findViewById(R.id.grid_view_out);
		minGridView.setAdapter(minAdapter);
		minAdapter.notifyDataSetChanged();
	}

	/**
	 * 选中or反选
	 */
	private void selectOrDeselect(int type) {
		if (type == 1) {
			for (int i = 0; i < minImages.size(); i++) {
				// Both the adapter's check state and the item's flag are set, so the grid and the
				// click listener agree.
				minAdapter.updateCheckState(i, true);
				minImages.get(i).setSelect(true);
				if (!minSelects.contains(i)) {
					minSelects.add(i);
				}
			}
		} else {
			for (int i = 0; i < minImages.size(); i++) {
				minAdapter.updateCheckState(i, false);
				minImages.get(i).setSelect(false);
				if (minSelects.contains(i)) {
					// Removes by value through Integer.valueOf; remove(i) with an int would drop
					// the element at index i instead.
					minSelects.remove(Integer.valueOf(i));
				}
			}
		}
		minAdapter.notifyDataSetChanged();
	}

	/**
	 * 上报出入园信息给后台
	 */
	private void publishInlist(boolean isleft) {
		// 有选中数据
		if (minSelects.size() != 0) {
			// 统一放置到images中
			ArrayList<ImageItem> images = new ArrayList<ImageItem>();
			// minSelects is in click order, so the JSON array follows the order in which students
			// were picked.
			for (Integer i : minSelects) {
				images.add(minImages.get(i));
			}

			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < images.size(); i++) {
				buildStudent(images.get(i),jsonArray,isleft);
			}
			// Two picked students give {"students":[{...},{...}]}.
			String studentresult = "{\"" + "students" + "\":" + jsonArray.toString() + "}";
			User user = UserDataManager.getInstance().getUser();
			String[] key = { "class_id", "teacher_id", "students", "type" };
			// changeLeft sends 3; otherwise tab 0 sends 1, tab 1 sends 2 and tab 2 sends 1. Each
			// matches the new state buildStudent assigns, for example tab 1 moves students to
			// state 2.
			int submitType = -1;
			if (isleft) {
				submitType = 3;
			} 
			else {
				if (inouttype == 0) {
					submitType = 1;
				} else if (inouttype == 1) {
					submitType = 2;
				} else if (inouttype == 2) {
					submitType = 1;
				}
			}
			// Values pair with key by index: class_id takes default_target_id, teacher_id takes
			// account_id.
			Object[] value = { user.default_target_id, user.account_id, studentresult, submitType };
			
			// 4 is the pair count and must match the length of both key and value.
			String params = Util.buildPostParams(4, key, value);
			
			new HttpRequest(handler, Macro.uploadInoutUrl, 1012).postRequest(params);
			// Hidden again when the 1012 reply or a 259 failure reaches EventHandler.
			showObtaining();
		} else {
			Toast.makeText(this, "请选择学生", Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * The new state is applied locally before the server replies. responseSubmitSign only redraws
	 * from these states, and a failed submit rolls them back.
	 */
	private void buildStudent(ImageItem image, JSONArray jsonArray, boolean isleft) {
		if (image!=null){
			JSONObject object = new JSONObject();
			try {
				StudentItem student = (StudentItem) image.getObject();
				object.put("student_id", student.student_id);
				object.put("parent_id", student.first_parent_id);
				object.put("parent_name", student.first_parent_name);
				jsonArray.put(object);
				// The old state is stored before being overwritten. If a put throws, the student
				// is neither sent nor recorded and keeps its state.
				pendingStudents.add(student);
				pendingStates.add(student.state);
				// Same mapping as submitType in publishInlist, applied at once so the UI can
				// redraw without refetching.
				if (isleft){
					student.state = 3;
				} else if (inouttype == 0) {
					student.state = 1;
				} else if (inouttype == 1) {
					student.state = 2;
				} else if (inouttype == 2) {
					student.state = 1;
				}
			} catch (JSONException e) {
				
			}
		}
	}


	// 上报出入园结果
	public void responseSubmitSign(JSONObject json) {
		if (json != null) {
			// optInt falls back to 1 when code is absent or not numeric, and that value is
			// compared like any other.
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				Toast.makeText(this, R.string.submit_success, Toast.LENGTH_SHORT).show();
				// Clearing the pending lists makes the locally applied states final.
				pendingStudents.clear();
				pendingStates.clear();

				// Refilled in place because the adapter holds this list. Example: with 3 students
				// on tab 0 and 2 checked in, the grid keeps 1 and the 在园 count rises by 2.
				minImages.clear();
				minSelects.clear();
				for (StudentItem item : students) {
					if (item.state == inouttype) {

						Long studentid = item.student_id;
						ImageItem image = new ImageItem(studentid.intValue(), item.picture_url, item.student_name, 50L, 0L);
						image.setObject(item);
						minImages.add(image);
					}
				}
				minAdapter.notifyDataSetChanged();
				
				setTitle();
				Toast.makeText(this, "宝宝考勤已通知家长。", Toast.LENGTH_SHORT).show();
				
			} else {
				rollbackPendingStates();
				Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

		} else {
			// A null reply restores the states without showing a toast.
			rollbackPendingStates();
		}
	}

	private void rollbackPendingStates() {
		// Walks both parallel lists with one index, so they must stay the same length.
		for (int i = 0; i < pendingStudents.size(); i++) {
			pendingStudents.get(i).state = pendingStates.get(i);
		}
		pendingStudents.clear();
		pendingStates.clear();
	}


	// 点击切换学生的选中状态
	private View.OnClickListener minOnCheckedChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's tag must hold its grid position as an Integer.
			int position = (Integer) v.getTag();
			boolean isSelect = !minImages.get(position).isSelect();
			// Only new selections are blocked at the cap; unchecking always goes through.
			if (isSelect && minSelects.size() == max) {
				T.showShort(getBaseContext(), getResources().getString(
						R.string.max_pic_pre)
						+ AppConfig.max_pic
						+ getResources().getString(R.string.max_pic_next));
				return;
			}

			minImages.get(position).setSelect(isSelect);
			// 当前图片被选中
			if (isSelect) {
				// The icon is swapped on the clicked view itself, which must be an ImageView for
				// the cast below.
				minSelects.add(position);
				((ImageView) v).setImageResource(R.drawable.icon_checked);
			} else {
				if (minSelects.contains(position)) {
					minSelects.remove(Integer.valueOf(position));
				}
				((ImageView) v).setImageResource(R.drawable.icon_unchecked);
			}
		}

	};
}
