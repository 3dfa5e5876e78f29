/*
 * Lets the user pick one of the students followed by their account and posts the choice on the
 * EventBus under the tag "SWITCH_BABY" before closing. onCreate registers with the EventBus,
 * stores the "type" extra, sets the heading text and requests the student list. On success the
 * parsed list is also saved through SpUtils under "studentList" and the adapter is built. Message
 * 272 then refreshes the adapter and, for a non-zero "studentId" extra, picks that student from
 * the saved list without a tap. Row taps post the tapped student, and touches outside the list
 * close the screen.
 */
package com.norvonix.parent.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.SwitchStudentAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.commutils.SpUtils;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class ActivitySwitchStudentActivity extends BasicActivity {

	private ListView listView = null;
	private static Context mApplication;
	static List<StudentItem> students =  new ArrayList<>();
	private SwitchStudentAdapter adapter;
	private static String type;
	private TextView switch_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_switch_submenu);
		EventBus.getDefault().register(this);

		mApplication = BbcApplication.context;
		type = getIntent().getStringExtra("type");
		switch_txt = (TextView)findViewById(R.id.switch_txt);
		switch_txt.setText("\u5207\u6362\u5b9d\u5b9d");
		requestMulityStudent();
		listView = (ListView) findViewById(R.id.switch_listview);
	}
	public void requestMulityStudent() {

		User user = UserDataManager.getInstance().getUser();
		// The current user's account id is the only query parameter of the followed-students
		// request.
		String url = Macro.focusStudentsUrl + "?account_id="+user.getAccount_id();
		MyAsyncHttpClient.get(this, url, new MyJsonResponse() {

			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				// students is replaced before message 272 is sent, so the handler and initAdapter
				// both work on the new list.
				students = parseMultiStudentJsonObject(response);
				// 272 is the code the handler below matches to refresh the list and run the
				// studentId check.
				handler.sendEmptyMessage(272);
				initAdapter();
			}

			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				Toast.makeText(ActivitySwitchStudentActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	public List<StudentItem> parseMultiStudentJsonObject(JSONObject json)
	{
		// Returns an empty list, never null, when json is null, code is not
		// Constants.JSON_CODE_SUCCESS or "target" is missing; non-object entries are skipped and
		// absent fields take the optX defaults.
		List<StudentItem> students =  new ArrayList<>();
		if (json!=null) {
			int code = json.optInt("code");
			if(code==Constants.JSON_CODE_SUCCESS){
				JSONArray array = json.optJSONArray("target");
				if(array != null)
				{
					int len = array.length();
					for(int i=0 ; i<len ; i++)
					{
						JSONObject data = array.optJSONObject(i);
						if(data != null)
						{
							StudentItem student  = new StudentItem();
							student.student_id = data.optLong("student_id");
							student.student_name = data.optString("student_name");
							student.sex = data.optInt("sex");
							student.birthday = data.optString("birthday");
							student.picture_id = data.optLong("picture_id");
							student.picture_url = data.optString("picture_url");
							student.class_id = data.optLong("class_id");
							student.class_name = data.optString("class_name");
							student.school_id = data.optLong("school_id");
							student.school_name = data.optString("school_name");
							// The JSON keys first_account_id and first_account_name fill the
							// first_parent_id and first_parent_name fields.
							student.first_parent_id = data.optLong("first_account_id");
							student.first_parent_name = data.optString("first_account_name");
							student.first_account_no = data.optString("first_account_no");
                            student.state = data.optInt("state");
							student.point_number = data.optInt("point_number");
							student.albumn_number = data.optInt("albumn_number");
							student.absence_number = data.optInt("absence_number");
							student.relation_name = data.optString("relation_name");
							students.add(student);
						}
					}
					// Saved whenever "target" is an array, even an empty one, so the stored list
					// always matches the latest successful response; getSwitchBaby reads it back.
					SpUtils.putList(BbcApplication.context, "studentList", students);
				}
			}
		}
		return students;
	}
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 272:
					adapter.notifyDataSetChanged();
                    // A missing extra reads as 0L and leaves the list open for a manual choice.
                    long studentId = getIntent().getLongExtra("studentId",0L);
                    if (0L != studentId) {
                        getSwitchBaby(studentId);
                    }
					break;
				// 259 shows the same network error toast as the request's failure callback.
				case 259:
					Toast.makeText(ActivitySwitchStudentActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
	private void initAdapter()
	{
		// A new adapter wraps the current students list on each successful response.
		adapter = new SwitchStudentAdapter(mApplication, students);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position maps to the StudentItem shown in that row, because the adapter is built
				// on students.
				StudentItem item = (StudentItem) adapter.getItem(position);
				returnAndFinish(item);
			}
		});

		adapter.notifyDataSetChanged();
	}

	private void returnAndFinish(StudentItem item)
	{
		// Subscribers for "SWITCH_BABY" receive item, which is null when getSwitchBaby found no
		// match.
		EventBus.getDefault().post(item,"SWITCH_BABY");
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

    /**
     * 根据studentId从本地保存的学生列表中切换到对应的宝宝，studentId为0时不执行切换操作
     */
    public void getSwitchBaby(long studentId) {
        if (0L != studentId) {
            StudentItem switchItem = null;
            // Searches the list saved through SpUtils, not the students field. A null or empty
            // saved list, or no id match, leaves switchItem null, and it is still posted before
            // finishing.
            List<StudentItem> list = SpUtils.getList(BbcApplication.context, "studentList");
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).student_id == studentId) {
                        switchItem = list.get(i);
                        break;
                    }
                }
            }
            returnAndFinish(switchItem);
        }
    }
}
