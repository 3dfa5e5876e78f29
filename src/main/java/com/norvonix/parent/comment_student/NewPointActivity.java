/*
 * Lets the user write a comment for one or more students by rating nine fixed categories shown in
 * a grid, then posts one request per chosen student. Role 3 always targets the single student
 * stored in UserDataManager. Other roles target a student passed in the intent, or students picked
 * from a multi-choice dialog over the class list, which is fetched first if it is empty. Replies
 * come back as messages to EventHandler, where msg.arg1 tells a publish reply from a student-list
 * reply. A success code leads to an integral-score request, and its callback ends the activity
 * with RESULT_OK.
 */
package com.norvonix.parent.comment_student;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPointActivity extends BasicAppCompatActivity {
	/**
	 * Created in onCreate before initView runs, because initView may start the student-list
	 * request, which needs this handler to deliver its reply.
	 */
	private EventHandler handler = null;
	/**
	 * Request code for comment posts; the handler compares msg.arg1 with it to route the reply to
	 * parsePublishsonObject.
	 */
	private int PUBLISH = 1;
	private ImageView mBtnBack;
	private Button mBtnPublish;
	private EditText pubinfo_title_value;
	private TextView point_selects_student;
	private ListView studentCheckListView;

	private LinearLayout add_student;
	private StudentListData studentlist;
	/**
	 * Recipients for publish; one post is sent per entry, and publish refuses to run while it is
	 * empty.
	 */
	private List<StudentItem> students = new ArrayList<StudentItem>();
	private GridView gridView;
	private NewEvaluateTypeAdapter typeAdapter;
	/**
	 * Shared with the grid adapter; buildContent reads each item's value and leaves out items
	 * whose value is 0.
	 */
	private ArrayList<EvaluateTypeItem> evaluateTypeItems;
	// 进度条
	public View mProgress;
	/**
	 * Request code for the class student list; the handler compares msg.arg1 with it to route the
	 * reply to parseStudentsJsonObject.
	 */
	public final int TEACHER_TEACHERS = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_point);
		handler = new EventHandler(this);
		initType();
		initView();
	}

	/**
	 * Builds types 1 to 9, each with a label and a drawable; the type number is what buildContent
	 * sends as "name".
	 */
	private void initType() {
		evaluateTypeItems = new ArrayList<EvaluateTypeItem>();
		String name = null;
		int imageId = 0;
		for (int i = 1; i <= 9; i++) {
			EvaluateTypeItem item = new EvaluateTypeItem();
			item.setType(i);
			switch (i) {
			case 1:
				name = "情绪";
				imageId = R.drawable.emotion;
				break;
			case 2:
				name = "礼貌";
				imageId = R.drawable.polite;
				break;
			case 3:
				name = "锻炼";
				imageId = R.drawable.execise;
				break;
			case 4:
				name = "劳动";
				imageId = R.drawable.labor;
				break;
			case 5:
				name = "游戏";
				imageId = R.drawable.game;
				break;
			case 6:
				name = "就餐";
				imageId = R.drawable.eat;
				break;
			case 7:
				name = "学习";
				imageId = R.drawable.reading;
				break;
			case 8:
				name = "卫生";
				imageId = R.drawable.bodyhealth;
				break;
			case 9:
				name = "睡眠";
				imageId = R.drawable.sleeping;
				break;
			}
			item.setName(name);
			item.setImage(imageId);
			evaluateTypeItems.add(item);
		}
	}

	public void initView() {
		super.initLayout(false, "新建点评", true, false, "发布");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnPublish = (Button) findViewById(R.id.submit);
		pubinfo_title_value = (EditText) findViewById(R.id.point_title_value);
		// Role 3 gets a different hint than every other role.
		if (Macro.getCurrentAppRole() == 3) {
			pubinfo_title_value.setHint("家长寄语");
		} else{
			pubinfo_title_value.setHint("老师寄语");
		}
		point_selects_student = (TextView) findViewById(R.id.point_selects_student);

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NewPointActivity.this.finish();
			}
		});
		mBtnPublish.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				publish();
			}
		});
		mProgress = findViewById(R.id.progress_record_create);
		mProgress.setBackgroundColor(getResources().getColor(R.color.color_progress));
		// Starts from an empty recipient list so only the branch below decides who is commented
		// on.
		students.clear();
		add_student = (LinearLayout) findViewById(R.id.add_student);

		add_student.setOnClickListener(new CheckBoxClickListener());
		StudentItem item = (StudentItem) this.getIntent().getSerializableExtra("item");
		// In role 3 the picker is hidden and studentlist stays unset, which is fine because
		// publish's role 3 branch touches only the stored student.
		if (Macro.getCurrentAppRole() == 3) {
			add_student.setVisibility(View.GONE);
			students.add(UserDataManager.getInstance().getStudentiterm());
			point_selects_student.setText(UserDataManager.getInstance().getStudentiterm().student_name);
		} else {
			// A student passed in the intent fixes the only recipient, so the picker is hidden.
			if (item != null) {
				add_student.setVisibility(View.GONE);
				studentlist = UserDataManager.getInstance().getStudentListData();
				students.add(item);
				point_selects_student.setText(item.student_name);
			} else {
				studentlist = UserDataManager.getInstance().getStudentListData();
				// With no cached students, a fetch is started; its reply fills the shared
				// StudentListData that the picker dialog reads.
				if (studentlist.getCount() == 0) // 获得班级孩子信息
				{
					getStudentInfoByClass();
				}
			}

		}

		gridView = (GridView) findViewById(R.id.new_point_gridview);
		typeAdapter = new NewEvaluateTypeAdapter(this, evaluateTypeItems);
		gridView.setAdapter(typeAdapter);

	}

	/**
	 * 显示进度条
	 */
	private void showObtaining() {
		mProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏进度条
	 */
	private void dismissObtaining() {
		mProgress.setVisibility(View.GONE);
	}

	/**
	 * 根据班级获取学生信息
	 */
	private void getStudentInfoByClass() {
		// Repeats the empty check, so no request is sent if the shared list already has entries.
		if (UserDataManager.getInstance().getStudentListData().getCount() == 0) {
			EventHandler evHandler = handler;
			String url = Macro.classStudentsUrl + "?class_id=" + BusinessRequest.getInstance().getCurrentClassid();
			HttpRequest httpRequest = new HttpRequest(evHandler, url, TEACHER_TEACHERS);
			httpRequest.getRequest();
		}
	}

	/**
	 * Parses into the same StudentListData object held by UserDataManager, so the picker sees the
	 * result without reassigning anything else.
	 */
	private void parseStudentsJsonObject(JSONObject json) {
		studentlist = UserDataManager.getInstance().getStudentListData();
		studentlist.parseStudentListData(json);
	}

	/**
	 * Adds each student whose checkbox state differs from its state when the dialog opened.
	 * Example: srcStatus [true,false,false] and dstStatus [true,true,false] add only the student
	 * at index 1.
	 */
	public void dealRel(List<StudentItem> tempList, boolean[] srcStatus, boolean[] dstStatus) {
		for (int i = 0; i < dstStatus.length; i++) {
			if (srcStatus[i] != dstStatus[i]) {
				StudentItem teacherInfo = studentlist.getItem(i);
				students.add(teacherInfo);
			}
		}

		// Shows the recipient list in its List.toString form.
		point_selects_student.setText(students.toString());
	}

	/**
	 * Opens a multi-choice dialog over the class list, preset from each item's isSelected flag.
	 */
	class CheckBoxClickListener implements View.OnClickListener {

		public void onClick(View arg) {
			// Opening the dialog empties the selection, so cancelling it leaves no recipients.
			students.clear();
			int listSize = studentlist.getCount();
			String[] ids = new String[listSize]; // 所有学生的id和姓名
			String[] names = new String[listSize];
			boolean[] isSelecteds = new boolean[listSize]; // 是否被选中
			for (int i = 0; i < listSize; i++) {
				StudentItem item = studentlist.getItem(i);
				ids[i] = String.valueOf(item.student_id);
				names[i] = item.student_name;
				isSelecteds[i] = item.isSelected;
			}

			final boolean[] srcStatus = isSelecteds;
			boolean[] tempStatus = new boolean[isSelecteds.length];
			// dstStatus is a copy, so the dialog's checkbox changes leave srcStatus at the opening
			// state for the comparison in dealRel.
			System.arraycopy(isSelecteds, 0, tempStatus, 0, isSelecteds.length);
			final boolean[] dstStatus = tempStatus;

			final List<StudentItem> tempList = studentlist.getDataList();

			final CharSequence[] items = names;
			AlertDialog ad = new AlertDialog.Builder(NewPointActivity.this).setTitle("选择学生").setMultiChoiceItems(items, tempStatus, new DialogInterface.OnMultiChoiceClickListener() {

				public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
					// Records every toggle; nothing reaches students until the positive button is
					// pressed.
					dstStatus[whichButton] = isChecked;
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					dealRel(tempList, srcStatus, dstStatus);
				}
			}).setNegativeButton("取消", null).create();

			studentCheckListView = ad.getListView();

			ad.show();
		}
	}

	/**
	 * Checks for recipients and at least one rated category, then posts the same title and content
	 * once per student and updates the local comment counts.
	 */
	public void publish() {
		if (students.isEmpty()) {
			Toast toast = Toast.makeText(NewPointActivity.this, R.string.select_student, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		String title = pubinfo_title_value.getText().toString();

		// buildContent returns exactly this string when no category has a nonzero value.
		if (buildContent(evaluateTypeItems).equals("{\"content\":[]}")) {
			Toast toast = Toast.makeText(NewPointActivity.this, R.string.select_point, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		// Shown once for the whole batch; the handler hides it on the first message of any kind.
		showObtaining();
		String content = buildContent(evaluateTypeItems);

		Long teacher_id = UserDataManager.getInstance().getUser().account_id;
		Long class_id = UserDataManager.getInstance().getClassiterm().class_id;
		for (StudentItem item : students) {
			String[] names = { "title", "content", "class_id", "student_id", "teacher_id" };
			Object[] values = { title, content, class_id, item.student_id, teacher_id };
			// The count 5 matches the length of both names and values.
			String body = Util.buildPostParams(5, names, values);
			HttpRequest httpRequest = new HttpRequest(handler, Macro.commentStudentUrl, PUBLISH);
			httpRequest.postRequest(body);

			// Roles 2 and 1 bump the matching class-list entry by student_id, and role 3 bumps the
			// stored student; this happens when the request is sent, not when it succeeds.
			if (Macro.getCurrentAppRole() == 2) {
				for (StudentItem toitem : studentlist.getDataList()) {
					if (Long.valueOf(item.student_id).compareTo(Long.valueOf(toitem.student_id)) == 0) {
						toitem.point_number++;
						toitem.point_time = Util.getTime(); // 在界面更新时间
					}
				}
			} else if (Macro.getCurrentAppRole() == 1) {
				for (StudentItem toitem : studentlist.getDataList()) {
					if (Long.valueOf(item.student_id).compareTo(Long.valueOf(toitem.student_id)) == 0) {
						toitem.point_number++;
						toitem.point_time = Util.getTime();

					}
				}
			} else if (Macro.getCurrentAppRole() == 3) {
				StudentItem newstudent = UserDataManager.getInstance().getStudentiterm();
				newstudent.point_number++;
				newstudent.point_time = Util.getTime();
			}

		}
	}

	/**
	 * Wraps the nonzero-rated categories in a content object. Example: type 1 rated 2 and type 3
	 * rated 0 give a content array with a single entry whose name is 1 and value is 2.
	 */
	private String buildContent(List<EvaluateTypeItem> evaluateTypeItems) {

		JSONArray jsonArray = new JSONArray(); // 相当于[]
		for (int i = 0; i < evaluateTypeItems.size(); i++) {

			if (evaluateTypeItems.get(i).getValue() != 0) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("name", evaluateTypeItems.get(i).getType());
					jsonObject.put("value", evaluateTypeItems.get(i).getValue());

					jsonArray.put(jsonObject);

				} catch (JSONException e) {
				}
			}
		}
		String contentresult = "{\"content\":" + jsonArray.toString() + "}";

		return contentresult;
	}

	/**
	 * A null reply does nothing; a missing "code" reads as 1.
	 */
	public void parsePublishsonObject(JSONObject publishObj) {
		if (null != publishObj) {
			int errorCode = publishObj.optInt("code", 1);

			if (errorCode == Constants.JSON_CODE_SUCCESS) {
    			String finalTaskIdentity;
    			// App type 3 selects the "pPubBabyGrowth" task identity; every other type selects
    			// "tPubBabyGrowth".
    			int appType = UserDataManager.getInstance().getAppType();
    			if (appType == 3) {
    				finalTaskIdentity = "pPubBabyGrowth";
    			} else {
    				finalTaskIdentity = "tPubBabyGrowth";
    			}
    			IntegralAddHttp.getIntegralScore(NewPointActivity.this, finalTaskIdentity, new IntegralAddHttp.CallBack() {
    				@Override
    				public void doNext(int resultCode, Double resultNum) {
    					// Both branches set RESULT_OK and finish; resultCode 0 shows the integral
    					// toast, any other code shows a plain success toast.
    					if (resultCode == 0) {
    						IntegralAddHttp.getToast(NewPointActivity.this, finalTaskIdentity, resultNum);
    						Intent intent = new Intent();
    						NewPointActivity.this.setResult(RESULT_OK, intent);
    						NewPointActivity.this.finish();
    					} else {
    						Toast.makeText(NewPointActivity.this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();
    						Intent intent = new Intent();
    						NewPointActivity.this.setResult(RESULT_OK, intent);
    						NewPointActivity.this.finish();
    					}
    				}
    			});
			} else {
				Toast.makeText(NewPointActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Holds the activity weakly so pending replies do not keep it alive; messages that arrive
	 * after it is collected are dropped.
	 */
	private static class EventHandler extends Handler
	{
		private final WeakReference<NewPointActivity> mActivity;

		public EventHandler(NewPointActivity activity) {
			mActivity = new WeakReference<NewPointActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			NewPointActivity theActivity = mActivity.get();
			if (theActivity != null) {
				int what = msg.what;
				// Runs for every message, so the student-list reply also hides the progress view.
				theActivity.dismissObtaining();
				switch (what) {
				// what 259 shows the network-error toast; 272 carries a JSONObject in msg.obj, and
				// msg.arg1 picks its parser.
				case 259:
					Toast.makeText(theActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				case 272: {
					JSONObject obj = (JSONObject) msg.obj;
					if (msg.arg1 == theActivity.PUBLISH) {
						theActivity.parsePublishsonObject(obj);
					} else if (msg.arg1 == theActivity.TEACHER_TEACHERS) {
						theActivity.parseStudentsJsonObject(obj);
					}

					break;
				}
				default:
					break;
				}
			}

		}
	}

}
