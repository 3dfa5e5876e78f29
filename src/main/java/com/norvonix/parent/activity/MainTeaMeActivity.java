/*
 * Drives the teacher's home screen fragment: it shows the school, teacher and class headers, three
 * notification dots, and an attendance grid of the class's students split by state 0 (not
 * arrived), 1 (in school) and 2 (left). Network calls go out through HttpRequest with a request
 * code and come back to EventHandler, which routes them by arg1: 3002 loads the student list and
 * 1012 answers an attendance submission. The static students list is the shared source:
 * changeToTab filters it into minImages for the grid, and minSelects records the chosen positions.
 * Submitting changes the chosen students' states at once and keeps them in pendingStudents so that
 * a failure can put them back.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.AppConfig;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ImageAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.ImageItem;
import com.norvonix.parent.model.School;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.CircleImage;
import com.norvonix.parent.view.GrapeGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:老师首页个人设置Fragment
 * 
 **/

public class MainTeaMeActivity extends Fragment {

	/**
	 * Set by the refresh button and cleared when the 3002 reply or its failure arrives; while it
	 * is true the refresh label reads as in progress.
	 */
	private boolean isRefreshing=false;
	/**
	 * Upper limit on how many students can be ticked in one tab; the grid click listener refuses a
	 * new tick once minSelects holds this many.
	 */
	private int max=200;
	/**
	 * Grid items for the current tab, one per student whose state equals inouttype, each carrying
	 * its StudentItem through setObject.
	 */
	private ArrayList<ImageItem> minImages;
	/**
	 * Positions into minImages of the ticked students, kept in tick order and without duplicates;
	 * they are stored as Integer objects, so removal must pass an Integer rather than an int
	 * index.
	 */
	private ArrayList<Integer> minSelects;
	/**
	 * Students whose state was changed by the last submission, kept so revertPending can restore
	 * them if the server call fails.
	 */
	private List<StudentItem> pendingStudents = new ArrayList<StudentItem>();
	/**
	 * The tab (state) the pending students were in when they were submitted, which is the value
	 * revertPending writes back.
	 */
	private int pendingState;
	private ImageAdapter minAdapter;
	/**
	 * Current tab: 0 not arrived, 1 in school, 2 left; it is taken from the checked radio button's
	 * tag.
	 */
	int inouttype=0;
	private GrapeGridView minGridView;// 图片的网格控件

	private RadioButton hasabsence;
	private RadioButton hasin;
	private RadioButton hasout;
	private CheckBox select;
	private Button changeLeft;
	private Button submit;

	private CircleImage headImg;
	private TextView teacherSex;//老师性别
	private TextView teacherName;//老师名字
	private TextView dateWeekTxt;//日期
	private TextView class_name;//班级名称
	private TextView studentNumber;//学生人数
	private ImageView dot_tea_notice;//班级通知小红点
	private ImageView dot_tea_msg;//消息小红点
	private ImageView dot_tea_absence;//请假小红点
	private Button mBtnin;
	private TextView refreshView;
	private TextView public_head_title;//学校名字
	/**
	 * Static, so it is shared by every instance of this fragment and survives view recreation;
	 * each 3002 reply replaces it wholesale.
	 */
	private static List<StudentItem> students = new ArrayList<StudentItem>();
	
	private static Context mApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.n_main_tea_me, container, false);
		// Static application context used for intents, toasts and the adapter, so these do not
		// depend on the fragment still being attached.
		mApplication = BbcApplication.context;
		// The handler must exist before the first request below, because every HttpRequest is
		// given it for its reply.
		handler = new EventHandler(this);
	
		initView(v);
		
		// The requests are sent after initView so the views that the replies write to are already
		// bound.
		getStudentInfoByClass();
		
		//请求小红点
		UpdateConfigUtil.requestRemindState(handler);

        BusinessRequest.getInstance().getPrivilegesInfo(handler);
		return v;
	}

    @Override
    public void onResume() {
        super.onResume();

        // The dots are redrawn on every resume so that flags cleared by the opened list screens
        // show at once.
        refreshDot();
    }

    /**
     * Each of the three dots follows its stored business flag; INVISIBLE keeps the layout space so
     * the row does not shift.
     */
    private void refreshDot() {
        if (UpdateConfigUtil.getBusinessUpdateState("CLASS_NOTICE")) {
            dot_tea_notice.setVisibility(View.VISIBLE);
        } else {
            dot_tea_notice.setVisibility(View.INVISIBLE);
        }
        if (UpdateConfigUtil.getBusinessUpdateState("PUB_MSG")) {
            dot_tea_msg.setVisibility(View.VISIBLE);
        } else {
            dot_tea_msg.setVisibility(View.INVISIBLE);
        }
        if (UpdateConfigUtil.getBusinessUpdateState("CLASS_ABSENCE")) {
            dot_tea_absence.setVisibility(View.VISIBLE);
        } else {
            dot_tea_absence.setVisibility(View.INVISIBLE);
        }
    }

	public void initView(View mView){


		refreshView=(TextView) mView.findViewById(R.id.refresh);
		refreshView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before the request so the reply handler knows to show the
				// completion toast and reset the label.
				isRefreshing=true;
				refreshView.setText("刷新中...");
				getStudentInfoByClass();
			}
		});
		mBtnin=(Button) mView.findViewById(R.id.public_head_in);
		mBtnin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mApplication,ActivityTeaMeSubmenuActivity.class);
				startActivity(i);
				
			}
		});
		School school = UserDataManager.getInstance().getSchool();
		public_head_title = (TextView) mView.findViewById(R.id.public_head_title);
		public_head_title.setText(school.school_name);
		
		submit = (Button) mView.findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				publishInlist(false);
			}
		});
		changeLeft=(Button) mView.findViewById(R.id.changeLeft);
		changeLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				publishInlist(true);
			}
		});
		RadioGroup titlegroup=(RadioGroup) mView.findViewById(R.id.radioInoutGroup);
		titlegroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// 选中按钮的TAG即为考勤类型
				int radioButtonId = arg0.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) mView.findViewById(radioButtonId);
				// The radio buttons' tags hold the state number as text; for example, a tag of "1"
				// selects the in-school tab.
				inouttype=Integer.valueOf(rb.getTag().toString());
				changeToTab(inouttype);
			}
		});
		select=(CheckBox) mView.findViewById(R.id.radioSelectGroup);
		select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking selects every student in the tab and unticking clears them all; the
				// label then offers the opposite action.
				if (isChecked) {
					selecttype=1;
					selectOrDeselect(selecttype);
					buttonView.setText("反选");
				} else {
					selecttype=0;
					selectOrDeselect(selecttype);
					buttonView.setText("全选");
				}
			}
		});
		hasin = (RadioButton) mView.findViewById(R.id.radioHasin);
		hasabsence = (RadioButton) mView.findViewById(R.id.radioHasAbsence);
		hasout = (RadioButton) mView.findViewById(R.id.radioHasout);
		minGridView = (GrapeGridView) mView.findViewById(R.id.grid_view_out);
		User user=UserDataManager.getInstance().getUser();
		headImg = (CircleImage) mView.findViewById(R.id.imageView);
		ImageLoader.getInstance().displayImage(user.picture_url, headImg,ImageUtils.optionHead);
		
		teacherName = (TextView) mView.findViewById(R.id.tea_name);
		teacherName.setText(user.name);


		studentNumber = (TextView) mView.findViewById(R.id.student_number);

		class_name = (TextView) mView.findViewById(R.id.class_name);
		ClassItem classitem=UserDataManager.getInstance().getClassiterm();
		class_name.setText(classitem.class_name);
		
		dateWeekTxt = (TextView) mView.findViewById(R.id.date_week_title);
		String week=Util.getCurrentWeekDay();
		String date=Util.getCurrentDate();
		dateWeekTxt.setText("本班考勤："+date+" "+week);

        dot_tea_notice = (ImageView) mView.findViewById(R.id.dot_tea_notice);
        dot_tea_msg = (ImageView) mView.findViewById(R.id.dot_tea_msg);
        dot_tea_absence = (ImageView) mView.findViewById(R.id.dot_tea_absence);

		LinearLayout teacher_score = (LinearLayout) mView.findViewById(R.id.teacher_score);
		teacher_score.setOnClickListener(mOnCLickListener);
		RelativeLayout teacherAnnounceLayout = (RelativeLayout) mView.findViewById(R.id.teacher_announce_layout);
		teacherAnnounceLayout.setOnClickListener(mOnCLickListener);
		RelativeLayout teacherMsgLayout = (RelativeLayout) mView.findViewById(R.id.teacher_msg_layout);
		teacherMsgLayout.setOnClickListener(mOnCLickListener);
		RelativeLayout teacherCommlayout = (RelativeLayout) mView.findViewById(R.id.teacher_comm_layout);
		teacherCommlayout.setOnClickListener(mOnCLickListener);
		RelativeLayout teacherAbsencelayout = (RelativeLayout) mView.findViewById(R.id.leave_layout);
		teacherAbsencelayout.setOnClickListener(mOnCLickListener);
		
	}
	
	/**
	 * Asks for the class's student list with request code 3002; the reply arrives in EventHandler
	 * and is handed to parseStudentsJsonObject.
	 */
	private void getStudentInfoByClass() {
		new HttpRequest(handler,Macro.classStudentsUrl+"?class_id="+UserDataManager.getInstance().getClassiterm().class_id, 3002).getRequest();
	}
	
	private void parseStudentsJsonObject(JSONObject json) {
		// The parsed list replaces the static list and the shared student store, and then the
		// counts and the current tab are rebuilt from it.
		students=BusinessParseResponseData.getInstance().parseInoutStudentJsonObject(json);
		UserDataManager.getInstance().getStudentListData().clearData();
		UserDataManager.getInstance().getStudentListData().addAllStudent(students);
		//设置标题信息
		setTitle();
		changeToTab(inouttype);
	}
	
	/**
	 * Counts the students by state; for example, states 0, 1, 1, 2 give 未入园(1), 在园(2), 已出园(1).
	 * Students in state 3 (set through changeLeft) fall into no count.
	 */
	private void setTitle() {
		int hasinnumber=0;
		int hasabsencenumber=0;
		int hasoutnumber=0;
		for(StudentItem item:students){
			switch(item.state){
			case 0:hasabsencenumber++;break;
			case 1:hasinnumber++;break;
			case 2:hasoutnumber++;break;
			}
		}
		hasabsence.setText("未入园("+String.valueOf(hasabsencenumber)+")");
		hasin.setText("在园("+String.valueOf(hasinnumber)+")");
		hasout.setText("已出园("+String.valueOf(hasoutnumber)+")");
	}

	
	
	
	/**
	 * Resets the select-all box, sets the action buttons for the tab, then rebuilds minImages and
	 * minSelects from the students in that state and gives the grid a new adapter.
	 */
	public void changeToTab(int type) {
		select.setText("全选");
		// If the box was ticked, this fires its listener, which clears the ticks in the old list
		// before the lists are replaced below.
		select.setChecked(false);
		switch(type){
		// Tab 0 offers only 入园, tab 1 offers 出园 plus the changeLeft button, and tab 2 offers 恢复在园.
		case 0:
			changeLeft.setVisibility(View.GONE);
			submit.setVisibility(View.VISIBLE);
			submit.setText("入园");
			break;
		case 1:
			changeLeft.setVisibility(View.VISIBLE);
			submit.setVisibility(View.VISIBLE);
			submit.setText("出园");
			break;
		case 2:
			changeLeft.setVisibility(View.GONE);
			submit.setVisibility(View.VISIBLE);
			submit.setText("恢复在园");
			break;
		}
		minSelects = new ArrayList<Integer>();
		minImages=new ArrayList<ImageItem>();
		for(StudentItem item:students){
			if(item.state==type){
				Long studentid=item.student_id;
				// The student id is narrowed to int for the item id; the StudentItem itself is
				// attached so that submission can read the parent details.
				ImageItem image=new ImageItem(studentid.intValue(),item.picture_url,item.student_name,50L,0L);
				image.setObject(item);
				minImages.add(image);
			}
		}
		minAdapter = new ImageAdapter(mApplication, minImages,minOnCheckedChangeListener);
		minGridView.setAdapter(minAdapter);
		minAdapter.notifyDataSetChanged();
	}

	/**
	 * A type of 1 ticks every item and adds its position if absent; any other value unticks all
	 * items and removes their positions, keeping minSelects in step with minImages.
	 */
	private void selectOrDeselect(int type) {
		if (minAdapter == null) {
			return;
		}

		if (type == 1) {
			for (int i = 0; i < minImages.size(); i++) {
				minAdapter.updateCheckState(i, true);
				minImages.get(i).setSelect(true);
				if (!minSelects.contains(i))
					minSelects.add(i);
			}
		} else {
			for (int i = 0; i < minImages.size(); i++) {
				minAdapter.updateCheckState(i, false);
				minImages.get(i).setSelect(false);
				// The cast to Integer on the next line makes remove take out that value rather
				// than the element at that position.
				if (minSelects.contains(i))
					minSelects.remove((Integer) i);
			}
		}
		minAdapter.notifyDataSetChanged();
	}
	int selecttype;
	public final int TEACHER_TEACHERS = 4;

	// 学生头像的选择
	private OnClickListener minOnCheckedChangeListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The view tag is the item's position in minImages; the click flips that item's ticked
			// state.
			int tag = (Integer) view.getTag();
			boolean checked = minImages.get(tag).isSelect();
			if(checked){
				checked=false;
			}else{
				checked=true;
			}
			// Only a new tick is refused at the limit; unticking is always allowed.
			if (checked && minSelects.size() == max) {
				T.showShort(mApplication, getResources().getString(R.string.max_pic_pre) + AppConfig.max_pic
						+ getResources().getString(R.string.max_pic_next));
			} else {
				minImages.get(tag).setSelect(checked);
				if (checked) {
					minSelects.add(tag);
					((ImageView) view).setImageResource(R.drawable.icon_checked);
				} else {
					if (minSelects.contains((Integer) tag)) {
						minSelects.remove((Integer) tag);
					}
					((ImageView) view).setImageResource(R.drawable.icon_unchecked);
				}
			}
		}
	};

	/**
	 * Sends the ticked students of the current tab with a type that matches the state they move
	 * to: isleft gives 3, tab 0 gives 1, tab 1 gives 2 and tab 2 gives 1. With nothing ticked it
	 * only shows a toast.
	 */
	private void publishInlist(boolean isleft) {
		if (minSelects != null && minSelects.size() != 0) {
			ArrayList<ImageItem> images = new ArrayList<ImageItem>();
			pendingStudents = new ArrayList<StudentItem>();
			// Recorded before buildStudent changes the states, so a failed reply can restore the
			// original tab state.
			pendingState = inouttype;
			for(Integer i :minSelects){
				images.add(minImages.get(i));
			}
			
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < images.size(); i++) {
				buildStudent(images.get(i), jsonArray,isleft);
			}
			// Wraps the array as {"students":[...]} and sends that text as a single form field.
			String studentresult = "{\"students\":" + jsonArray.toString() + "}";
			
			User user = UserDataManager.getInstance().getUser();
			
			String[] key = {"class_id", "teacher_id", "students","type"};
			int submitType=-1;
			if(isleft){
				submitType=3;
			}else{
				if (inouttype==0){
					submitType=1;
				}else if(inouttype==1){
					submitType=2;
				}else if(inouttype==2){
					submitType=1;
				}
			}
			Object[] value = {user.default_target_id, user.account_id, studentresult,submitType };
			// The 4 matches the length of both key and value.
			String params = Util.buildPostParams(4, key, value);
			// The reply comes back with request code 1012 and is handled by responseSubmitSign.
			new HttpRequest(handler,Macro.uploadInoutUrl, 1012).postRequest(params);
		} else {
			Toast.makeText(mApplication, "请选择学生", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Adds one {student_id, parent_id, parent_name} object per student and gives the student its
	 * new state at once, before the server confirms; for example, a normal submit from tab 1 sets
	 * state 2.
	 */
	private void buildStudent(ImageItem image, JSONArray jsonArray,boolean isleft) {
		if (image != null) {
			JSONObject object = new JSONObject();
			try {
				StudentItem student=(StudentItem) image.getObject();
				object.put("student_id", student.student_id);
				object.put("parent_id", student.first_parent_id);
				object.put("parent_name", student.first_parent_name);
				// The student is added to pendingStudents before its state changes, so
				// revertPending covers every student changed here; a JSONException from put skips
				// both steps.
				pendingStudents.add(student);

				jsonArray.put(object);
				if(isleft){
					student.state=3;
				}else{
					if (inouttype==0){
						student.state=1;
					}else if(inouttype==1){
						student.state=2;
					}else if(inouttype==2){
						student.state=1;
					}
				}
			} catch (JSONException e) {
			}
		}
	}
	
	private EventHandler handler=null;
	/**
	 * Routes replies by msg.what: 272 carries a JSON reply and 259 a network failure, while arg1
	 * is the request code that was given to HttpRequest.
	 */
	private class EventHandler extends Handler {
		private final WeakReference<MainTeaMeActivity> mActivity;

		public EventHandler(MainTeaMeActivity activity) {
			mActivity = new WeakReference<MainTeaMeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The fragment is held weakly, and replies that arrive after it is gone are dropped.
			MainTeaMeActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {

				case 272:
					JSONObject root = (JSONObject) msg.obj;
					if (msg.arg1 == 3002) {
						activity.parseStudentsJsonObject(root);
						// The count is shown after parsing, so it reflects the list that was just
						// loaded.
						studentNumber.setText("学生数："+String.valueOf(students.size()));
						if(isRefreshing){
							Toast.makeText(mApplication, "刷新完成", Toast.LENGTH_SHORT).show();
							refreshView.setText("刷新");
							isRefreshing=false;
						}
					}else if(msg.arg1==1012){
						activity.responseSubmitSign(root);
					}else if(msg.arg1==70030){
						AppRightUtil.saveSchoolRight(root);
					}else if(msg.arg1==10022){
                        UpdateConfigUtil.saveAllUpdateState(root);
						refreshDot();
					}
					break;
				// On failure, a pending refresh label is reset for a student-list request, a
				// failed submission puts the students back, and every failure shows the network
				// error toast.
				case 259:
					if(isRefreshing){
						if(msg.arg1==3002){
							refreshView.setText("刷新");
							isRefreshing=false;
						}
					}
					if(msg.arg1==1012){
						activity.revertPending();
					}
					Toast.makeText(mApplication, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}


	
	/**
	 * 发送签到信息请求返回值
	 * */
	public void responseSubmitSign(JSONObject json) {
		// On success, the current tab's list is refilled in place from students, so submitted
		// students, whose state now differs from inouttype, drop out of the grid; a missing code
		// field reads as 1. Any other code undoes the pending changes, and a null json leaves
		// everything as it is.
		if (json != null) {
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				Toast.makeText(mApplication, R.string.submit_success, Toast.LENGTH_SHORT).show();
				pendingStudents.clear();
				minImages.clear();
				minSelects.clear();
				for(StudentItem item:students){
					if(item.state==inouttype){
						Long studentid=item.student_id;
						ImageItem image=new ImageItem(studentid.intValue(),item.picture_url,item.student_name,50L,0L);
						image.setObject(item);
						minImages.add(image);
					}
				}
				minAdapter.notifyDataSetChanged();
				// The counts are recomputed after the list is refilled so the radio labels match
				// the new states.
				setTitle();
				
				Toast.makeText(mApplication, "宝宝考勤已通知家长。", Toast.LENGTH_SHORT).show();

			} else {
				revertPending();
				Toast.makeText(mApplication, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Puts every pending student back into the submitted tab's state and recounts; the grid items
	 * are not rebuilt here.
	 */
	private void revertPending() {
		for (StudentItem item : pendingStudents) {
			item.state = pendingState;
		}
		pendingStudents.clear();
		setTitle();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the screens opened with request 1 triggers a dot redraw; onResume
        // redraws the dots as well.
        switch (resultCode) {
            case Activity.RESULT_OK:
                refreshDot();
                break;
        }
    }

	private OnClickListener mOnCLickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each layout opens its list screen, and the matching business flag is cleared first
			// so the dot is gone on return.
			Intent i = new Intent();
			switch (v.getId()) {
				case R.id.teacher_score:
					break;
				case R.id.teacher_announce_layout:
					i.setClass(mApplication, ListAnnounceActivity.class);
					i.putExtra("role", 2);
                    UpdateConfigUtil.updateBusinessState("CLASS_NOTICE");
				startActivityForResult(i,1);
					break;
				case R.id.teacher_msg_layout:
					i.setClass(mApplication, ListMessageActivity.class);
                    UpdateConfigUtil.updateBusinessState("PUB_MSG");
				startActivityForResult(i,1);
					break;
				case R.id.teacher_comm_layout:
					i.setClass(mApplication, ListTeacherMeConnectActivity.class);
					// The messaging screen gets role 1014 and page "class" and is opened without
					// waiting for a result.
					i.putExtra("role", 1014);
					i.putExtra("page","class");
					startActivity(i);
					break;
				case R.id.leave_layout:
					i.putExtra("role", 2);
					i.setClass(mApplication, ListAbsenceActivity.class);
                    UpdateConfigUtil.updateBusinessState("CLASS_ABSENCE");
				startActivityForResult(i,1);
					break;
				default:
					break;
			}
		}
	};
}
