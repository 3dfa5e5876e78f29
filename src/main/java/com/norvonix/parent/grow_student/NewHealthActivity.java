/*
 * Collects one height, weight and date entry for a student and posts it to the server as a new
 * growth record. On opening, it warns when the student's sex or birthday is not set and offers a
 * link to the profile editor. Submitting checks the fields in a fixed order and posts only when
 * all checks pass. After a successful post it requests points for the task and updates the cached
 * record count and time. Once the points request answers, it returns RESULT_OK and closes.
 */
package com.norvonix.parent.grow_student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.ModifyStudentInfoActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class NewHealthActivity extends BasicAppCompatActivity {
	/**
	 * Allowed input ranges, in centimetres and kilograms; both ends of each range are accepted.
	 */
	private static final double maxHeight = 150;
	private static final double minHeight = 50;
	private static final double maxWeight = 50;
	private static final double minWeight = 10;
    /**
     * Dialog id of the date picker; initView's showDialog(0) asks for this id.
     */
    private static final int BEGIN = 0;
	private TextView date_content_value;
	private EditText height;
	private EditText weight;
	private Button submit;
	private StudentItem student;
    private ImageView mBtnBack;
    private int PUBLISH = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_health);
		initView();
		// Only the intent extra is read here, so the caller must pass the student under "item", as
		// ListGrowthActivity does.
		student = (StudentItem) this.getIntent().getSerializableExtra("item");

		// A warning is shown when sex is anything other than 0 or 1, or when the birthday is empty
		// or holds the text "null".
		if ((student.sex != 0 && student.sex != 1) || (student.birthday).equals("null") || (student.birthday).equals("")) {
			noticeSetSex(student);
		}
	}

	public void noticeSetSex(final StudentItem student) {
	    // Either button closes the warning and leaves the form open; "设置" also opens the profile
	    // editor.
	    new AlertDialog.Builder(this)
        .setMessage("宝宝的性别和出生日期还未设置，将影响生成对比曲线，请设置。")
        .setTitle("提示")
        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent();
                // The editor is not opened for a result, so this form's student object is not
                // updated when it returns.
                intent.putExtra("item", student);
                intent.setClass(NewHealthActivity.this, ModifyStudentInfoActivity.class);
                NewHealthActivity.this.startActivity(intent);
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {    	 
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
		
	}

	public void initView() {
	    // Sets the header title and the right-side label through the base class; the back arrow
	    // and the right-side view are then set up below.
	    super.initLayout(false, "记录宝宝发育", true, true, "发布");
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

		TextView mBtnRefreshView = (TextView) findViewById(R.id.public_head_in);
		mBtnRefreshView.setVisibility(View.GONE);

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
                submitAddHealth();
			}
		});
		height = (EditText) findViewById(R.id.height);
		weight = (EditText) findViewById(R.id.weight);
		date_content_value = (TextView) findViewById(R.id.date_content_value);
		date_content_value.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(0);
			}
		});

		// The date starts as today's date from Util, so only an empty date can fail the date
		// check.
		date_content_value.setText(Util.getCurrentDate());
	}

	/**
	 * Maps any non-numeric text to -1, which is below both minimums, so such input fails the range
	 * checks. For example, "abc" gives -1, and -1 < 50 shows the height toast.
	 */
	private static double parseValue(String text) {
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void submitAddHealth() {
		String heightvalue = height.getText().toString();
		String weightvalue = weight.getText().toString();
        // The checks run in order and only the first failure is shown: empty fields, height range,
        // weight range, then date.
        if (heightvalue.equals("") || weightvalue.equals("")) {
            Toast.makeText(NewHealthActivity.this, "请填写身高或体重", Toast.LENGTH_SHORT)
                    .show();
        } else if (parseValue(heightvalue) > maxHeight
                || parseValue(heightvalue) < minHeight) {
            Toast.makeText(NewHealthActivity.this, "身高数据不正确,请重新输入,50CM-150CM。",
                    Toast.LENGTH_SHORT).show();
        } else if (parseValue(weightvalue) > maxWeight
                || parseValue(weightvalue) < minWeight) {
            Toast.makeText(NewHealthActivity.this, "体重数据不正确,请重新输入,10KG-50KG。",
                    Toast.LENGTH_SHORT).show();
        } else if(date_content_value.getText().toString().equals("")) {
            Toast.makeText(NewHealthActivity.this, "请选择填写日期",
                    Toast.LENGTH_SHORT).show();
        }else {
            // Keys and values are paired by index, so both arrays must keep the same order and
            // length.
            String[] key = {"student_id","growth_id", "stature", "weight", "operator_id", "growth_time"};
            // growth_id is always sent as -1.
            Object[] value = {student.student_id,-1, height.getText(),weight.getText(), UserDataManager.getInstance().getUser().account_id, date_content_value.getText()};
            RequestParams params = Util.buildPostParams(key, value);

            MyAsyncHttpClient.post(NewHealthActivity.this, Macro.upload_growth,
                    params, new MyJsonResponse() {
                        public void onMySuccess(JSONObject response) {
                            super.onMySuccess(response);
                            // 跟新学生页面numbar信息。
                            sendIntegral();
                            updateStudentNumber(student.student_id);
                        }

                        public void onMyFailure(JSONObject response) {
                            super.onMyFailure(response);
                            Toast.makeText(getApplicationContext(),
                                    R.string.net_error, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        }
	}

	/**
	 * Updates only the cached objects in UserDataManager. For role 3 that is the single cached
	 * student; for other roles it is every list entry whose id matches studentid.
	 */
	public void updateStudentNumber(Long studentid) {
		int appType = Macro.getCurrentAppRole();
		if (appType == 3) {
			StudentItem student = UserDataManager.getInstance()
					.getStudentiterm();
			student.health_number++;
			student.health_time = Util.getTime();
		} else {
			StudentListData studentlist = UserDataManager
					.getInstance().getStudentListData();
			for (StudentItem toitem : studentlist.getDataList()) {
				// compareTo returning 0 means the two ids are equal as long values.
				if (studentid.compareTo(Long.valueOf(toitem.student_id)) == 0) {
					toitem.health_number++;
					toitem.health_time = Util.getTime();
				}
			}
		}
	}

   private void sendIntegral(){

       String taskIdentity;
       // The task name depends on the user manager's app type, which is read separately from the
       // role that updateStudentNumber checks.
       if(UserDataManager.getInstance().getAppType() == 3){
           taskIdentity = "pPubBabyGrowth";
       }else
       {
           taskIdentity ="tPubBabyGrowth";
       }
       final String finalTaskIdentity = taskIdentity;

       IntegralAddHttp.getIntegralScore(NewHealthActivity.this, taskIdentity, new IntegralAddHttp.CallBack() {
           @Override
           public void doNext(int curPoint, Double cf) {
               // When curPoint is 0, the points toast is built from cf; any other value shows the
               // plain success string. Both paths then return RESULT_OK and close, which makes
               // ListGrowthActivity fetch its records again.
               if (curPoint == 0) {

                   Intent intent = new Intent();
                   IntegralAddHttp.getToast(NewHealthActivity.this, finalTaskIdentity, cf);
                   NewHealthActivity.this.setResult(Activity.RESULT_OK, intent);
                   NewHealthActivity.this.finish();
               } else {
                   Toast.makeText(NewHealthActivity.this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();
                   Intent intent = new Intent();
                   NewHealthActivity.this.setResult(Activity.RESULT_OK, intent);
                   NewHealthActivity.this.finish();
               }
           }
       });

   }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only calls the superclass; no layout or state is rebuilt here.
		super.onConfigurationChanged(newConfig);
	}

	private Calendar calendar = null;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case BEGIN:
			// Managed dialogs are built once per id, so the picker starts at the date when it was
			// first opened.
			calendar = Calendar.getInstance(Locale.CHINESE);
			dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
                    String monthstr;
                    // The picker's month starts at 0. Values 0 to 8 become "01" to "09"; for
                    // example, 2 becomes "03" and 9 becomes "10".
                    if(month < 9){
                        monthstr = "0"+(month + 1);
                    }else{
                        monthstr = String.valueOf(month + 1);
                    }
                    String daystr;
                    // Days below 10 get a leading zero, so day 5 becomes "05" and the text reads
                    // year-03-05.
                    if(dayOfMonth < 10){
                        daystr = "0"+dayOfMonth;
                    }else{
                        daystr = String.valueOf(dayOfMonth);
                    }
					date_content_value.setText(year+"-"+ monthstr
							 +"-"+daystr);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dlg;
	}
}
