/*
 * Records a height and weight for the student passed in the launching Intent under "item", dated
 * by a field that starts at the current date and can be changed through a date picker. Input must
 * be non-empty, numeric and inside fixed ranges before it is posted to Macro.upload_growth. The
 * post carries growth_id -1 and the logged-in user as operator. The reply returns through
 * EventHandler. On success a GrowthItem is added to UserDataManager's dynamic container and the
 * activity finishes with RESULT_OK. On creation, a student without a sex of 0 or 1 or without a
 * birthday gets a prompt that can open ModifyStudentInfoActivity.
 */
package com.norvonix.parent.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.GrowthItem;
import com.norvonix.parent.model.StudentItem;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class NewHealthActivity extends BasicActivity {

	
	private ImageView mBtnBack;
	
	
	private TextView date_content_value;
	private Button submit;

	private EditText weight,height;
	
	private StudentItem student;
	
	private int PUBLISH = 1;
	/**
	 * Dialog id used by showDialog and matched in onCreateDialog.
	 */
	private static final int BEGIN =0;
	private  Calendar c = null;
	

	/**
	 * Bounds are inclusive because submitAddHealth rejects only values strictly above the maximum
	 * or below the minimum: a height of 150 passes and 150.1 fails. The toasts give the units as
	 * centimetres and kilograms.
	 */
	private static final double maxHeight = 150;
	private static final double minHeight = 50;
	private static final double maxWeight = 50;
	private static final double minWeight =10;
	
	private EventHandler handler = null;
	
	private static class EventHandler extends Handler
    {
        private final WeakReference<NewHealthActivity> mActivity;
        public EventHandler(NewHealthActivity activity) 
        {
            mActivity = new WeakReference<NewHealthActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            
            NewHealthActivity activity= mActivity.get();
            if(activity != null)
            {
                switch(msg.what)
                {
                    // request answered
                    case 272:
                        JSONObject root_object = (JSONObject)msg.obj;
                        if(msg.arg1 == activity.PUBLISH)
                        	activity.parsePublishsonObject(root_object);
                        break;
                        
                    // network error
                    case 259:
                        Toast.makeText(activity,R.string.net_error,Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                 } 
             }
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_health);
		
		handler = new EventHandler(this);
		
		initView();
		
		Intent intent=getIntent();
		// Precondition: the Intent must carry a StudentItem under "item" with a non-null birthday,
		// because the next line reads both fields directly.
		student = (StudentItem)intent.getSerializableExtra("item");
		
		// Since && binds tighter than ||, the prompt appears when sex is neither 0 nor 1, or when
		// birthday is the literal text "null" or empty.
		if(student.sex!=0&&student.sex!=1||student.birthday.equals("null")||student.birthday.equals("")){
			noticeSetSex(student);
		}
		
		
	}
	
	/**
	 * The positive button opens ModifyStudentInfoActivity with the same student while this screen
	 * stays open beneath it; the negative button only dismisses the dialog.
	 */
	public void noticeSetSex(final StudentItem student){
		  new AlertDialog.Builder(this)
			.setMessage("宝宝的性别和出生日期还未设置，将影响生成对比曲线，请设置。")
			.setTitle("提示")
			.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent=new Intent();
					intent.putExtra("item",student);
					intent.setClass(NewHealthActivity.this, ModifyStudentInfoActivity.class);
					startActivity(intent);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
	}
	
	public void initView() {

		super.initLayout(false,"记录宝宝发育", true, true, "发布");
		
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		Button Share = (Button)findViewById(R.id.public_head_in);
		Share.setVisibility(Button.GONE);
		
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitAddHealth();
			}
		});
	
		height = (EditText) findViewById(R.id.height);
		weight = (EditText) findViewById(R.id.weight);
		date_content_value = (TextView) findViewById(R.id.date_content_value);
		
		date_content_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// showDialog uses Android's managed dialogs: onCreateDialog runs on the first call
				// only, and later taps reuse that dialog.
				showDialog(BEGIN);			
			}
		});
		date_content_value.setText(Util.getCurrentDate());
		
	}

	/**
	 * Checks run in order: both fields non-empty, then height range, then weight range. Text that
	 * Double.valueOf cannot parse, such as "abc", throws NumberFormatException and gets the same
	 * toast as an empty field. Height "120" with weight "60" fails only on weight.
	 */
	private void submitAddHealth() {
		String heightvalue=height.getText().toString();
		String weightvalue=weight.getText().toString();
		
		if(heightvalue.equals("")||weightvalue.equals("")){
			Toast.makeText(this, "请填写身高或体重",Toast.LENGTH_SHORT).show();
			return;
		}
		try {
		if(Double.valueOf(heightvalue)>maxHeight||(Double.valueOf(heightvalue)<minHeight)){
			Toast.makeText(this, "身高数据不正确,请重新输入,50CM-150CM。",Toast.LENGTH_SHORT).show();
			return;
		}
		if(Double.valueOf(weightvalue)>maxWeight||(Double.valueOf(weightvalue)<minWeight)){
			Toast.makeText(this, "体重数据不正确,请重新输入,10KG-50KG。",Toast.LENGTH_SHORT).show();
			return;
		}
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请填写身高或体重",Toast.LENGTH_SHORT).show();
			return;
		}
		if(date_content_value.equals("")){
			Toast.makeText(this, "请选择填写日期",Toast.LENGTH_SHORT).show();
			return;
		}
		
	
		String[] key_array= {"student_id","growth_id",
				"stature","weight",
				"operator_id",
				"growth_time"};
		
		// Values match key_array by position; growth_id is sent as -1, and the account id of the
		// logged-in user is sent as operator_id.
		Object[] values_array = {student.student_id,-1,
				height.getText(),weight.getText(),UserDataManager.getInstance().getUser().account_id,
				date_content_value.getText()};
		
		String post_content = Util.buildPostParams(key_array.length, key_array, values_array);
		
		HttpRequest request = new HttpRequest(handler,Macro.upload_growth, PUBLISH);
		request.postRequest(post_content);
	}
	public void parsePublishsonObject(JSONObject root_object) {
		if (root_object != null) {
			// With the default of 1, a missing code also counts as failure, and every non-success
			// code shows net_error instead of a specific message.
			int code = root_object.optInt("code", 1);		
			if (code == Constants.JSON_CODE_SUCCESS) {
				Toast.makeText(this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();
			
				GrowthItem item = new GrowthItem();
				// The fields are parsed again from their current text; they parsed cleanly when
				// the request was submitted.
				item.setStature(Double.valueOf(height.getText().toString()));
				item.setWeight(Double.valueOf(weight.getText().toString()));
				item.setGrowth_time(date_content_value.getText().toString());
				// The operator name comes from the same user whose account_id was sent as
				// operator_id.
				item.setOperator_name(UserDataManager.getInstance().getUser().name);
				
				UserDataManager.getInstance().getDynamicContainer().addGrowItems(item);
					
				Intent mIntent = new Intent();
				setResult(RESULT_OK, mIntent);

				finish();
			}
			else{
				Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 	

	}
	

	   @Override  
	    protected Dialog onCreateDialog(int index) {  
	        Dialog dialog = null;  
	        switch (index) {  
	        case BEGIN:  
	            // Used only to start the picker on today's year, month and day.
	            c = Calendar.getInstance(Locale.CHINESE);
	            dialog =  new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {  
	            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {  	
	            		String monthstr;
	            		// DatePicker months are zero-based, so month values 0 through 8 (January
	            		// to September) need a leading zero after adding 1: month 8 becomes "09",
	            		// month 9 becomes "10".
	            		if(month<9)
	            			monthstr="0"+String.valueOf(month+1);
	            		else 
	            			monthstr=String.valueOf(month+1);
	            		
	            		String daystr;
	            		// Days below 10 are padded, so day 5 becomes "05" and the field shows, for
	            		// example, year-09-05.
	            		if(dayOfMonth<10)
	            			daystr="0"+String.valueOf(dayOfMonth);
	            		else 
	            			daystr=String.valueOf(dayOfMonth);
	            		
	            		date_content_value.setText(year+"-"+monthstr+"-"+daystr);  
	            }  

	            },c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));  
	            break;  
	        }  
	        // Any id other than BEGIN returns null, so no dialog is created for it.
	        return dialog;  
	    }  
	   
	   
}
