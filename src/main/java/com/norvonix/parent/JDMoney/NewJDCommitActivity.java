/*
 * Shows a form for a child's and a parent's details, fills it from the server, posts it as an
 * application and opens the page the server returns in a web view. onCreate builds the handler and
 * then calls initView, which wires the widgets and starts two requests: the student-info GET
 * tagged 5008 and an IP lookup through MyAsyncHttpClient. HttpRequest replies come back as
 * messages to EventHandler, which sends tag 5008 to parseSingleJdStudentInfoJsonObject and tag
 * 5009, from requestJd's submit, to parseSingleJdUpdateStudentInfo. The activity's fields hold the
 * current form values; they are copied from the StuJDInfo singleton when data arrives, and the
 * radio listeners and the ID-card watcher keep them in step as the user edits.
 */
package com.norvonix.parent.JDMoney;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;
import com.norvonix.parent.common.WebViewCommonActivity;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONObject;

public class NewJDCommitActivity extends BasicActivity {
	EditText et_name, et_date, et_parent_name, et_parent_card;
	RadioGroup groupParent,groupChild;
	RadioButton rbSexBoy, rbSexGirl,rbParentSexMan,rbParentSexWoman;
	private DatePicker datePicker;
	/**
	 * Today's date, set once in initWidgets; the date dialog opens on it, with month zero-based as
	 * Calendar gives it, which is what DatePickerDialog expects.
	 */
	private int year, month, day;
	private Calendar calendar;
	ImageView public_head_back;
	TextView public_head_title, public_head_in,tv_bottom;
	Button btn_commit;
	/**
	 * Filled from a successful submit reply and handed to the web view as the target URL and the
	 * posted body.
	 */
	private String jdurl,jdData;
	long account_id, student_id;
	String client_ip,babyname,baydate,parentname,parentidcard,idmsg;
	/**
	 * 0 means girl or woman and 1 means boy or man, both in checkSexes and in the radio listeners;
	 * requestJd posts them as they are.
	 */
	int parentsex,babysex;
	
	/**
	 * Holds the activity only weakly, so a reply that arrives after the activity is gone is
	 * dropped by the null check instead of touching dead views.
	 */
	private static class EventHandler extends Handler{
		private final WeakReference<NewJDCommitActivity> mActivity;
		
		public EventHandler(NewJDCommitActivity activity) {
			mActivity = new WeakReference<NewJDCommitActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NewJDCommitActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				// Turns the submit button off, and nothing in this class turns it back on; the
				// ID-card watcher only changes clickable, not enabled.
				case 259:
					activity.btn_commit.setEnabled(false);
					android.widget.Toast.makeText(activity, R.string.net_error,
							android.widget.Toast.LENGTH_SHORT).show();
					break;
				case 100:
					Toast.makeText(activity, (CharSequence)msg.obj, Toast.LENGTH_SHORT).show();
					
					break;
				case 272: {
					JSONObject root = (JSONObject) msg.obj;
					// arg1 is matched against the tags getJdInfo (5008) and requestJd (5009) give
					// to HttpRequest, so each reply reaches its own parser.
					if (msg.arg1 == 5009) {
						activity.parseSingleJdUpdateStudentInfo(root);
					 } else if (msg.arg1 == 5008) {
						activity.parseSingleJdStudentInfoJsonObject(root);
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}
	
	private EventHandler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jd_commit);
		// Must exist before initView runs, because getJdInfo passes it to HttpRequest to receive
		// its reply.
		handler = new EventHandler(this);
		initView();
	}
	/**
	 * One instance is shared by the whole process, so values from an earlier visit, such as the
	 * IP, are already there when this screen opens.
	 */
	private StuJDInfo stuJDInfo = StuJDInfo.getInstance();
	
	/**
	 * Fields are copied only when code is 0 and "target" is an object. A missing key gives "" for
	 * strings and 0 for sexes. The widgets are filled from them.
	 */
	public void parseSingleJdStudentInfoJsonObject(JSONObject json) {
		if (json != null) {
			
			int code = json.optInt("code");
			if (code == Constants.JSON_CODE_SUCCESS) {
				JSONObject data = json.optJSONObject("target");
				if (data != null) {
					stuJDInfo.baby_name = data.optString("baby_name");
					stuJDInfo.baby_sex = data.optInt("baby_sex");
					stuJDInfo.baby_birthday = data.optString("baby_birthday");
					stuJDInfo.parent_name = data.optString("parent_name");
					stuJDInfo.parent_sex = data.optInt("parent_sex");
					stuJDInfo.parent_idcard = data.optString("parent_idcard");
					babyname = stuJDInfo.getBaby_name();
					babysex = stuJDInfo.getBaby_sex();
					baydate = stuJDInfo.getBaby_birthday();
					parentname = stuJDInfo.getParent_name();
					parentsex = stuJDInfo.getParent_sex();
					parentidcard = stuJDInfo.getParent_idcard();
					// The IP is whatever getIpMsgJsonObject has stored in the singleton by now;
					// its own answer sets it again when it comes later.
					client_ip = stuJDInfo.getClient_ip();
					// The widgets are refreshed from the fields just set; checkSexes then checks
					// the radios, which fires the group listeners and writes the same sex values
					// back.
					setEditText();
					checkSexes();
				}
			} 
		}
	}
	
	private void initView(){
		// Widgets must be looked up first, since every later step uses them.
		initWidgets();
		getJdInfo();
		getIpMsgJsonObject();
		// Runs before the student-info reply can be handled, because that reply arrives as a
		// message on this thread's looper; parseSingleJdStudentInfoJsonObject fills the boxes
		// again when it comes.
		setEditText();
		setRadioButton();
		setButton();
		setDataPicker();
	}
	private void setDataPicker() {
		et_date.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				DatePickerDialog mDatePickerDialog = new DatePickerDialog(NewJDCommitActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						setTitle(year+"-"+monthOfYear+"-"+dayOfMonth);
						// DatePicker months count from zero, so one is added: picking the third
						// month gives monthOfYear 2 and the text year-3-day. The fields year,
						// month and day are never updated here, so the dialog always reopens on
						// today's date.
						et_date.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
					}
				}, year, month, day);
				mDatePickerDialog.show();
			}
		});
	}
	/**
	 * Looks up the device IP, which requestJd posts as client_ip; on failure the submit button is
	 * disabled.
	 */
	public void getIpMsgJsonObject() {
		MyAsyncHttpClient.get(this, Macro.get_local_id_infos, new MyJsonResponse() {

			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);

				JSONObject data = response.optJSONObject("data");
				if (data != null) {
					// Kept in the singleton too, so a later student-info parse or a later visit
					// reads the same IP.
					stuJDInfo.client_ip = data.optString("ip");
					client_ip = stuJDInfo.client_ip;
					
				}
			}

			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				btn_commit.setEnabled(false);
				T.showShort(NewJDCommitActivity.this, "获取ip失败");
			}
		});
	}
	private void initWidgets() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_date = (EditText) findViewById(R.id.et_date);
		et_parent_name = (EditText) findViewById(R.id.et_parent_name);
		et_parent_card = (EditText) findViewById(R.id.et_parent_card);
		groupParent = (RadioGroup)findViewById(R.id.rb_group_parent);
		groupChild = (RadioGroup)findViewById(R.id.rb_group_child);
		rbSexBoy = (RadioButton)findViewById(R.id.rb_stu_boy);
		rbSexGirl = (RadioButton)findViewById(R.id.rb_stu_gril);
		rbParentSexMan = (RadioButton)findViewById(R.id.rb_parent_man);
		rbParentSexWoman = (RadioButton)findViewById(R.id.rb_parent_woman);
		public_head_back = (ImageView)findViewById(R.id.public_head_back);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		public_head_in = (TextView) findViewById(R.id.public_head_in);
		public_head_in.setVisibility(android.view.View.GONE);
		public_head_title = (TextView) findViewById(R.id.public_head_title);
		public_head_title.setText("完善信息");
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}
	/*
	 * 查询学生信息请求
	 */
	private void getJdInfo() {
		// Sends the account and student ids as GET parameters; the reply returns through handler
		// with tag 5008.
		User user = UserDataManager.getInstance().getUser();
		StudentItem stuItem = UserDataManager.getInstance().getStudentiterm();

		String[] key = { "account_id", "student_id" };
		Object[] value = { user.account_id, stuItem.student_id };
		String params = Util.buildGetParams(2, key, value);

		HttpRequest request = new HttpRequest(handler, Macro.get_jd_apply_infos
				+ params, 5008);
		request.getRequest();
	}
	private void setEditText(){
		et_name.setText(babyname);
		et_date.setText(baydate);
		et_parent_name.setText(parentname);
		et_parent_card.setText(parentidcard);
	}
	private void checkSexes(){
		if (babysex == 0) {
			// Values other than 0 and 1 leave the radios as they were; the fields start at 0, so
			// the first call from setRadioButton checks girl and woman.
			rbSexGirl.setChecked(true);
		} else if (babysex == 1) {
			rbSexBoy.setChecked(true);
		}
		if(parentsex == 0){
			rbParentSexWoman.setChecked(true);
		}else if(parentsex == 1){
			rbParentSexMan.setChecked(true);
		}
	}
	private void setRadioButton(){
		// Called before the listeners are attached, so this first check does not pass through
		// them.
		checkSexes();
		groupChild.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				switch (radioButtonId) {
				case R.id.rb_stu_boy:// 点了boy
					babysex = 1;
					break;
				case R.id.rb_stu_gril:// 点了gril
					babysex = 0;
					break;

				default:
					break;
				}
			}
		});
		groupParent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				switch (radioButtonId) {
				case R.id.rb_parent_man:// 点了男
					parentsex = 1;
					break;
				case R.id.rb_parent_woman:// 点了女
					parentsex = 0;
					
					break;

				default:
					break;
				}
			}
		});
		 et_parent_card.addTextChangedListener(new TextWatcher() {  
	            public void onTextChanged(CharSequence s, int start,  
	                    int before, int count) {  
	                  
	            }
				@Override
				 public void beforeTextChanged(CharSequence s, int start, int count,
		                    int after) {  
		                  
		            }
	            @Override  
	            public void afterTextChanged(Editable s) { 
	            	// Every edit re-trims the box into parentidcard, so the field follows the text
	            	// even before submit.
	            	parentidcard = et_parent_card.getText().toString().trim();
	            	idmsg = IDCardValidateUtil.validate_effective(parentidcard);
					// The input passes only when the validator hands back the very string it was
					// given; anything else is treated as an error text, shown with a request to
					// fix it, and the button stops taking clicks.
					if((idmsg==parentidcard)){
						tv_bottom.setText("");
						btn_commit.setClickable(true);
					}else{
						tv_bottom.setText(idmsg+"请修改后提交");
						btn_commit.setClickable(false);
					}
				
	            }			
	        });
		
	}
	private void setButton(){
		public_head_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text boxes are read into the fields before requestJd checks them; the sexes
				// come from the radio listeners instead.
				getEidtContent();
				requestJd();
				
			}
		});
	}
	private void getEidtContent() {
		babyname = et_name.getText().toString().trim();
		baydate = et_date.getText().toString().trim();
		parentname = et_parent_name.getText().toString().trim();
		parentidcard = et_parent_card.getText().toString().trim();
	}
	/*
	 * 提交申请信息请求
	 */
	private void requestJd() {
		User user = UserDataManager.getInstance().getUser();
		StudentItem stuItem = UserDataManager.getInstance().getStudentiterm();

		account_id = user.account_id;
		student_id = stuItem.student_id;
		
		
		// The checks run in form order and stop at the first empty value with a toast, so one
		// missing item is reported per tap.
		if (babyname.equals("")) {
			Toast.makeText(this, "幼儿姓名信息不全", Toast.LENGTH_SHORT).show();
			return;
		}
		if (String.valueOf(babysex).equals("")) {
			Toast.makeText(this, "幼儿性别信息不全", Toast.LENGTH_SHORT).show();
			return;
		}
		if (baydate.equals("")) {
			Toast.makeText(this, "出生日期信息不全", Toast.LENGTH_SHORT).show();
			return;
		}
		if (parentname.equals("")) {
			Toast.makeText(this, "家长姓名信息不全", Toast.LENGTH_SHORT).show();
			return;
		}
		if (String.valueOf(parentsex).equals("")) {
			Toast.makeText(this, "家长性别信息不全", Toast.LENGTH_SHORT).show();
			return;
		}
		if (parentidcard.equals("")) {
			Toast.makeText(this, "身份证号信息不全", Toast.LENGTH_SHORT).show();
			return;
		}
		// Comes from the extras NewJDIntrodutionActivity forwards; 0 when absent.
		long plan_id = getIntent().getLongExtra("plan_id", 0);

			String[] key = { "account_id", "student_id", 
					"baby_name", "baby_sex", "baby_birthday", "parent_name",
					"parent_sex", "parent_idcard", "client_ip", "plan_id","app_name"};
			Object[] value = { account_id, student_id, babyname, babysex,
					baydate, parentname, parentsex, parentidcard, client_ip,
					plan_id,"hubaobei"
			};
			// The count 11 matches the key and value arrays, which must stay paired by position;
			// client_ip is whatever the IP lookup or the singleton held at this moment, and the
			// reply returns with tag 5009.
			String params = Util.buildPostParams(11, key, value); 
			HttpRequest request = new HttpRequest(handler, Macro.get_jd_update_infos,
					5009);
			request.postRequest(params); 

	}
	private void parseSingleJdUpdateStudentInfo(JSONObject json) {
		if (json != null) {
			// A missing code becomes 1000; unless that equals Constants.JSON_CODE_SUCCESS, it ends
			// in the final failure toast.
			int code = json.optInt("code", 1000);
			
			if(code == 10021){//学费未配置
				
				Toast.makeText(NewJDCommitActivity.this, "学校未配置学费!", Toast.LENGTH_SHORT).show();
			} else if (code == Constants.JSON_CODE_SUCCESS) {
				JSONObject data = json.optJSONObject("target");
				if (data != null) {
					jdData = data.optString("data");
					jdurl = data.optString("url");
					// Opens the returned URL in a web view with data as the posted body; a success
					// reply without target shows nothing.
					WebViewCommonActivity.startWebViewActivityForPost(this, "申请教育白条",jdurl,jdData,false);
				}
			}else if(code == 10022){//相关配置不完整
				Toast.makeText(NewJDCommitActivity.this, "相关配置不完整，请联系学校！", Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(NewJDCommitActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
			}
		}
			
	}
	
}
