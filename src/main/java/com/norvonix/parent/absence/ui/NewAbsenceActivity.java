/*
 * Lets a user with role 1 or 2 file a leave request on behalf of one student, picking a leave
 * type, a reason, and a start and end date each tied to a half-day condition. initData reads the
 * role, the shared student list and the isChooseClass extra before initView wires the widgets, the
 * date popup and the title buttons. Both date buttons share one DatePopup, and the static mState
 * records which button opened it. The student is chosen either straight from the shared list or
 * after loading a class's students from the server. publishNotice validates the form and then
 * posts it through teacherRequestAbsence.
 */
package com.norvonix.parent.absence.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.adapter.CheckboxAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.DensityUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.DatePopup;
import com.norvonix.parent.view.SmoothCheckBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewAbsenceActivity extends BasicAppCompatActivity {

	private View getListView;
	private CheckboxAdapter checkAdapter = null;
	private AlertDialog.Builder builder;
	private boolean isChooseClass;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	private RadioGroup radioGroup;
	private TextView lave_time_long;
	private ImageView mBtnBack;
	private TextView mBtnPublish;
	private RadioButton radioButton;
	private TextView contentview;
	private TextView chooseStuName;
	
	private Button beginButton;
	private Button endButton;
	private DatePopup datePopup = null;

	/**
	 * Set only when the dialog's confirm button is pressed, to the last selected student in the
	 * list; publishNotice refuses to send while it is null.
	 */
	private StudentItem chooseStudent;
	private StudentListData studentList;
	
	private RelativeLayout teaLayout;
	private static final int STATE_BEGIN = 1;
	private static final int STATE_END = 2;
	/**
	 * Set by whichever date button was tapped last, so the shared popup callback knows whether to
	 * fill the start or the end fields.
	 */
	private static int mState;
	/**
	 * Empty until a date is picked; the duration display and publishNotice's checks treat empty as
	 * not chosen yet.
	 */
	private String mBegin = "";
	private String mEnd = "";
	/**
	 * Half-day codes from the popup: 1 gives the morning label, any other value the afternoon
	 * label.
	 */
	private int startCondition;
	private int endCondition;
	private TextView btnChooseStu;

	private int role;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_absence);
        // initData must run first, because setTeaView inside initView reads role and
        // isChooseClass.
        initData();
        initView();
    }
    private void initData() {
    	role = UserDataManager.getInstance().getAppType();
    	studentList = UserDataManager.getInstance().getStudentListData();
		isChooseClass = getIntent().getBooleanExtra("isChooseClass", false);
		List<StudentItem> list = studentList.getDataList();
		System.out.print(list.toString());
	}
	public void initView() {
		initTimeView();
		
		// Widgets must be found before setTeaView, setTitle and setTimeButton attach listeners to
		// them; initTimeView can run earlier because its callback only fires after a tap.
		initWidgets();
		setTeaView();
		setTitle();
		setTimeButton();
	}
	
	/**
	 * 初始化时间选择View
	 */
	private void initTimeView() {
		datePopup = new DatePopup(this, new DatePopup.CallBack() {
			@Override
			public void doNext(DatePopup datePopup, String date, int condition) {
				// The same popup serves both buttons, so the stored mState picks which pair of
				// fields receives the chosen date and half-day.
				if (mState == STATE_BEGIN) {
					beginButton.setText(date + " " + (condition == 1 ? "上午" : "下午"));
					mBegin = date;
					startCondition = condition;
					
					// The duration is recomputed only once both ends exist, whichever end was
					// picked second.
					if(!TextUtils.isEmpty(mEnd)){
						setTimeViewLong();
					}
				} else if (mState == STATE_END) {
					endButton.setText(date + " " + (condition == 1 ? "上午" : "下午"));
					endCondition = condition;
					mEnd = date;
					
					if(!TextUtils.isEmpty(mBegin)){
						setTimeViewLong();
					}
				}
				datePopup.dismiss();
			}
		});
		datePopup.setFocusable(true);
		// The popup is 200dp tall, converted to pixels for this device, and spans the full width.
		int height = DensityUtil.dip2px(this, 200);
		datePopup.setHeight(height);
		datePopup.setWidth(LayoutParams.MATCH_PARENT);
	}
	/***
	 * 计算请假时长
	 * */
	public void setTimeViewLong(){
		// Starts from Util.timeDifference and adds half-day corrections from the two conditions.
		// For example, a difference of 2 with equal conditions shows 2.5 days. A difference of 2
		// where the start half is before the end half (1 then 2) shows 3.0 days.
		float tiem =  Util.timeDifference(mBegin, mEnd);
		// A negative difference, or the same day with the start half after the end half, shows the
		// label with no number.
		if(tiem<0){
			lave_time_long.setText("请假时长：");
		}else if(tiem==0&&this.startCondition>this.endCondition){
			lave_time_long.setText("请假时长：");
		}else if(tiem==0&&this.startCondition<this.endCondition){
			tiem = tiem + 1.0f;
			lave_time_long.setText("请假时长："+tiem+"天");
		}else if(tiem==0&&this.startCondition==this.endCondition){
			tiem = tiem + 0.5f;
			lave_time_long.setText("请假时长："+tiem+"天");
		}else if(tiem>0&&this.startCondition<this.endCondition){
			tiem = tiem + 1.0f;
			lave_time_long.setText("请假时长："+tiem+"天");
		}else if(tiem>0&&this.startCondition==this.endCondition){
			tiem = tiem + 0.5f;
			lave_time_long.setText("请假时长："+tiem+"天");
		}else if(tiem>0&&this.startCondition>this.endCondition){
			lave_time_long.setText("请假时长："+tiem+"天");
		}
	}
	/**
	 * 初始化控件
	 * */
	private void initWidgets() {
		lave_time_long = (TextView) findViewById(R.id.lave_time_long);
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnPublish = (TextView) findViewById(R.id.public_head_in);
		contentview = (TextView) findViewById(R.id.absence_content_value);
		beginButton = (Button) findViewById(R.id.datePicker1);
		endButton = (Button) findViewById(R.id.datePicker2);
		radioGroup = (RadioGroup) findViewById(R.id.radioAbsenceGroup);
		teaLayout = (RelativeLayout) findViewById(R.id.absence_stu_layout);
		chooseStuName = (TextView) findViewById(R.id.tv_choose_stuname);
		btnChooseStu = (TextView) findViewById(R.id.btn_choose_stu);
	}
	
	/**
	 * 设置标题
	 */
	private void setTitle() {
		// Configures the shared header with its title and right-hand action text; the back and
		// publish views found in initWidgets are then given their handlers.
		super.initLayout(false, "新建请假", true, true, "完成");
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mBtnPublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				publishNotice();
			}
		});
	}
	/**
	 * 弹出日期选择器
	 * **/
	private void setTimeButton(){
		beginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mState is recorded before showing the popup, so the callback writes to the begin
				// fields.
				mState = STATE_BEGIN;
				datePopup.showAtLocation((View) findViewById(R.id.newleave_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		endButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mState = STATE_END;
				datePopup.showAtLocation((View) findViewById(R.id.newleave_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
	}
	/**
	 * 选择学生(角色为1或2时显示)
	 *  **/
	private void setTeaView() {
		// Only roles 1 and 2 get the student picker; for any other role the layout is hidden, and
		// publishNotice then stops at the student check.
		if(role == 2||role == 1){
			teaLayout.setVisibility(View.VISIBLE);
			teaLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without isChooseClass the dialog lists the student data already held.
					// Otherwise a class is chosen first and its students are fetched.
					if (!isChooseClass) {
						CreateDialog();
					}else{
						ArrayList<ClassItem> classs = UserDataManager.getInstance().getClasss();
						// Parallel arrays: the dialog shows values[i] and the click handler sends
						// ids[i] for the same index.
						final	long[] ids = new long[classs.size()];
						final	String[] values = new String[classs.size()];
							for(int i = 0; i<classs.size();i++){
								ids[i] = classs.get(i).class_id;
								values[i] = classs.get(i).class_name;
							}
						AlertDialog ad = new AlertDialog.Builder(NewAbsenceActivity.this).setTitle("选择班级").setIcon(R.drawable.icon).setItems(values, new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								geteStudentList(ids[i]);
								dialogInterface.dismiss();
							}
						}).setNegativeButton("取消", null).create();
						ad.show();
					}
				}
			});
		}else{
			teaLayout.setVisibility(View.GONE);
		}
	}
	/***
	 * 获取学生列表
	 * **/
	private void geteStudentList(long id){
		MyAsyncHttpClient.get(getApplicationContext(), Macro.classStudentsUrl+"?class_id="+id, new MyJsonResponse() {
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				// The response is parsed into the manager's student list before CreateDialog is
				// opened, so the dialog is built only after the data arrives.
				UserDataManager.getInstance().getStudentListData().parseStudentListData(response);
				CreateDialog();
			}
			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				Toast.makeText(getApplicationContext(), "获取班级学生信息失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/***
	 * 显示学生列表Dialog
	 * **/
	public void CreateDialog() {
		// A fresh view, adapter and builder are made on every call, so each opening starts from
		// the current isSelected flags.
		getListView = LayoutInflater.from(this).inflate(R.layout.check_dialog_layout, null);
		ListView listview = (ListView) getListView.findViewById(R.id.checkbox_listview);
		checkAdapter = new CheckboxAdapter(this);
		listview.setAdapter(checkAdapter);
		listview.setItemsCanFocus(true);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// 设置监听事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(
					AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping toggles both the item's isSelected flag and its visible checkbox.
				StudentItem bean = (StudentItem)checkAdapter.getItem(position);
				SmoothCheckBox checkBox = (SmoothCheckBox) view.findViewById(R.id.item_checkbox);
				if (checkBox.isChecked()) {
					bean.isSelected = false;
					checkBox.setChecked(false, true);
				} else {
					bean.isSelected = true;
					checkBox.setChecked(true, true);
				}
				// Every other entry in studentList is deselected, keeping at most one student
				// marked. Tapping the marked row again leaves none marked.
				for (int i = 0; i < studentList.getCount(); i++) {
					StudentItem stuItem = studentList.getItem(i);
					if(position != i){
						stuItem.isSelected = false;
					}
				}
				checkAdapter.notifyDataSetChanged();
			}
		});
		
		// 对话框
		builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择代替请假的学生");
		builder.setIcon(R.drawable.icon);
		builder.setView(getListView);

		// Both buttons share one listener, which tells them apart by the which argument.
		builder.setPositiveButton("确定", new DialogOnClick());
		builder.setNegativeButton("取消", new DialogOnClick());

		builder.create().show();
	}
	class DialogOnClick implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Cleared first, so confirming with nothing marked leaves no student and an empty
				// name.
				chooseStudent = null;
				StringBuffer sb=new StringBuffer();  
			    for(int i=0;i<studentList.getCount();i++)  
			    {  
			    	if(studentList.getItem(i).isSelected) {
			        sb.append(studentList.getItem(i).student_name+" ");  
			        // If several items were marked, the name text lists them all but the last one
			        // found becomes the student.
			        chooseStudent = studentList.getItem(i);
			    	}
			      }  
			    chooseStuName.setText(sb);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 提交请假
	 */
	public void publishNotice()
	{
		String content = contentview.getText().toString();
		// With no button checked the group returns -1, no view is found, and radioButton is null.
		radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
		// The checks run in order, and only the first failure is reported, so the user fixes one
		// field at a time.
		if (content.equals("")) { // 内容是空的
			Toast.makeText(NewAbsenceActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else if(radioButton == null) {
			Toast.makeText(NewAbsenceActivity.this, "请选择请假类型", Toast.LENGTH_SHORT).show();
		}else if (mBegin.equals("")) {
			Toast.makeText(NewAbsenceActivity.this, "请选择起始日期", Toast.LENGTH_SHORT).show();
		} else if (mEnd.equals("")) {
			Toast.makeText(NewAbsenceActivity.this, "请选择截止日期", Toast.LENGTH_SHORT).show();
		} else if (mBegin.compareTo(mEnd) > 0) {
			Toast.makeText(NewAbsenceActivity.this, "结束日期小于起始日期", Toast.LENGTH_SHORT).show();
		} else if(mBegin.equals(mEnd) && startCondition > endCondition){
			Toast.makeText(NewAbsenceActivity.this, "结束日期小于起始日期", Toast.LENGTH_SHORT).show();
		} else {
			String type = radioButton.getText().toString();
			// Stays -1 if the checked button's text matches none of the three labels.
			int absenceType = -1;
			if (type.equals("病假")) {
				absenceType = 0;
			} else if (type.equals("事假")) {
				absenceType = 1;
			}else if(type.equals("其他")){
				absenceType=2;
			}

			// Both a confirmed name and a confirmed student from the dialog are required before
			// sending.
			if (TextUtils.isEmpty(chooseStuName.getText()) || chooseStudent == null) {
				Toast.makeText(this,"请选择一个学生",Toast.LENGTH_SHORT).show();
			}else{
				 teacherRequestAbsence(absenceType, content);
			}
		}
	}
	private void teacherRequestAbsence(int absenceType, String content) {
		// chooseStudent is non-null here because publishNotice checks it before calling.
		long stuId = chooseStudent.student_id;
		User user = UserDataManager.getInstance().getUser();
		// Keys and values are paired by index, so both arrays must keep the same order and length.
		String[] key = {"student_ids", "begin_date", "end_date", "type", "reason","teacher_id","start_condition","end_condition"};
		Object[] value = {stuId, mBegin, mEnd, absenceType, content,user.account_id,startCondition,endCondition};
		 
		RequestParams params = Util.buildPostParams(key, value);

		MyAsyncHttpClient.post(getApplicationContext(), Macro.teaequestAbsence, params, new MyJsonResponse() {
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				Toast.makeText(getApplicationContext(), R.string.absence_success, Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the calling screen that a request was created before this one
				// closes.
				setResult(Activity.RESULT_OK);
				finish();
			}
			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				// optInt yields 0 when the code is absent, which falls through to the generic
				// network-error message.
				int code = response.optInt("code");
				switch(code) {
					case 2001:
						Toast.makeText(getApplicationContext(),"请假开始时间大于结束时间",Toast.LENGTH_SHORT).show();
						break;
					case 2002:
						Toast.makeText(getApplicationContext(),"该时间段内已经请过假",Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Clears the flag on the chosen student so that list item is not shown pre-selected the
		// next time the dialog is built from the same data.
		if(chooseStudent != null){
			chooseStudent.isSelected = false;
		}
		super.onDestroy();
	};
}
