/*
 * Shows one of ten attendance views as a web page in an X5 WebView. onCreate picks a view number,
 * showType, either from the intent or, when none is given, from the account type, the history flag
 * and which ids were passed. getUrl turns that number plus a class, teacher, student or school id
 * into an API address. The page is loaded only once the X5 core is ready, either at once or from
 * the QbSdk pre-init callback. The header button then either opens the student's parent contacts,
 * is hidden, or starts a new copy of this screen with the paired view number.
 */
package com.norvonix.parent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

/**
 * 考勤记录,包含家长、老师的日常考勤历史，老师、机构的班级考勤及考勤课时，学生个人的考勤
 */
public class AttendanceWebViewActivity extends BasicAppCompatActivity {
	 private WebView mWebView;
	 private TextView mTitleBtn;
	 private ImageView mBtnBack;
     /**
      * Assigned in onCreate before the X5 initialisation is started, so onX5CoreLoaded always
      * finds it set, whichever path calls it.
      */
     private String mUrl;  
     private String mTitle;
     private RelativeLayout layout_progress = null;
     private boolean  isShowHistroyBtn=false,
    		 isTeacherAttendance=false,  // 是否为老师的考勤
    		 isClass=false, // 是否为班级的考勤
    		 isManage=false; // 是否为管理者
     /**
      * Boxed, but always filled from getLongExtra, so never null here; -1 means no class id was
      * passed, and getUrl then replaces it from the current class item.
      */
     private Long classId;
     /**
      * -1 means not passed. The role branches in onCreate test teacherId and studentId against -1
      * before getUrl fills them from the session, so they see only what the intent carried.
      */
     private long teacherId;
     private long studentId;
     /**
      * Fixed once onCreate has chosen it; the header button setup and the history click listener
      * read it afterwards.
      */
     int showType;//显示的考勤，0老师的，1班级月考勤，2老师的日考勤，3老师的月考勤,4学生日考勤,5学生月考勤,6，班级课时,7，班级月考勤
     @SuppressLint("SetJavaScriptEnabled") @Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.att_web_view);
 		layout_progress = (RelativeLayout) findViewById(R.id.layout_progress);
 		mWebView = (WebView) findViewById(R.id.webView1);
 		// Used only when the intent has no showType; 3 and 2 pick the parent and teacher branches,
 		// and any other value takes the management branch.
 		int role=UserDataManager.getInstance().getUser().getAccount_type();
 		isShowHistroyBtn=getIntent().getBooleanExtra("showhistroy", false);//是否显示历史记录按钮
 		isTeacherAttendance=getIntent().getBooleanExtra("isteacher", false);//是否为老师的考勤
 		teacherId=getIntent().getLongExtra("teacherId", -1);//老师的id
 		studentId=getIntent().getLongExtra("studentId", -1);//学生的id
 		showType=getIntent().getIntExtra("showType", -1);//显示的考勤
 		isManage=getIntent().getBooleanExtra("isManage", false);//是否为管理者
 		isClass=getIntent().getBooleanExtra("isclass", false);//是否为班级的考勤
 		classId=getIntent().getLongExtra("classid", -1);//班级id
         //显示的考勤，0老师的，1班级月考勤，2老师的日考勤，3老师的月考勤,4学生日考勤,5学生月考勤,6，班级课时,7班级月考勤,8老师月考勤,9老师月考勤,
 		if (showType!=-1) {//判断第一个显示的界面
			mUrl=getUrl(showType);	
		}else {
			if (role==3) { //当前角色为家长
	 			if (!isShowHistroyBtn) { // 家长第一个页面 学生月考勤
	 				showType=5;
				}else {//家长第二个页面 学生日考勤
					showType=4;
				}
			}else if (role==2){//当前角色为老师
				if (isTeacherAttendance) {//老师自己的考勤
					if (!isShowHistroyBtn) {
						showType=3;
					}else {
						showType=2;
					}
				}else if (studentId!=-1) {//查看学生的考勤
					if (!isShowHistroyBtn) {
						showType=5;
					}else {
						showType=4;
					}
				}else {//第一个页面为班级月考勤,第二个页面为班级考勤
					if (!isShowHistroyBtn) {
						showType=1;
					}else {
						showType=0;
					}
				}
			}else {//管理角色
				// Tested before isTeacherAttendance, so a management user who passed a teacherId
				// gets 3 or 2, never 9 or 8.
				if (isManage||teacherId!=-1) {//查看老师的考勤
					if (!isShowHistroyBtn) {
						showType=3;
					}else {
						showType=2;
					}
				}else {
					if (isTeacherAttendance) {//管理查看老师的考勤
						if (!isShowHistroyBtn) {
							showType=9;
						}else {
							showType=8;
						}
					}else if (studentId!=-1) {//查看学生的考勤
						if (!isShowHistroyBtn) {
							showType=5;
						}else {
							showType=4;
						}
					}else {
						// isClass picks between the class views (1 and 0) and the school-wide
						// views (7 and 6).
						if (!isShowHistroyBtn) {//第一个页面为班级月考勤，第二个页面为班级课时
							if (isClass) {
								showType=1;
							}else {
								showType=7;
							}
						}else {
							if (isClass) {
								showType=0;
							}else {
								showType=6;
							}
						}
					}
				
				}
			}
	        // getUrl also writes any still-missing ids back into the fields, and the history click
	        // listener later sends those filled values on.
	        mUrl=getUrl(showType);				
		}
         // The intent title is shown only when the history flag is set. Otherwise the fixed
         // history title replaces it, even when a title extra was given.
         mTitle=getIntent().getStringExtra("title");
         if (!isShowHistroyBtn) {
        	 mTitle="历史记录";
         }
         TextView titleText=(TextView)findViewById(R.id.public_head_title);
         titleText.setText(mTitle);

         // onViewInitFinished is where the page gets loaded after a cold start; onCoreInitFinished
         // only logs.
         QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() { 
          	@Override 
          	public void onViewInitFinished(boolean arg0) { 
          		 
          		//初始化完成 
          		Log.e("app", " onViewInitFinished is " + arg0);
          		onX5CoreLoaded(); 
          	}  	
          	@Override 
          	public void onCoreInitFinished() { 
          		  
          		Log.e("app", " onCoreInitFinished");
          	} 
           }; 
           
           // x5内核初始化接口 
           if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), callback); 
           } else {
            onX5CoreLoaded();
           } 
         
         mTitleBtn=(TextView)findViewById(R.id.public_head_in);
         // The contact-parent button takes priority over the history flag. It appears only for
         // type 4, the student daily list, and only when the app type is not 3.
         if (UserDataManager.getInstance().getAppType()!=3&&showType==4) {//机构显示联系家长
            mTitleBtn.setText("联系家长");	
            mTitleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(AttendanceWebViewActivity.this,ListContactStinglPearent.class);
					it.putExtra("studentId", studentId);
					startActivity(it);
				}
			});
		}else {
			// Without the history flag the button is hidden. So a screen started from the history
			// button, which sends no flag, offers no further history link.
			if (!isShowHistroyBtn) {
	        	mTitleBtn.setVisibility(View.GONE);
			}else{
	            mTitleBtn.setText("历史记录");
				mTitleBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(AttendanceWebViewActivity.this, AttendanceWebViewActivity.class);
						int temp=-1;
						// Each even list view maps to its paired monthly view: 0→1, 2→3, 4→5, 6→7,
						// 8→9. Any other type sends -1, so the new screen derives its own type. The
						// ids go with it; no "showhistroy", so the new screen shows no history button.
						switch (showType) {
						case 0:
							temp=1;
							break;
						case 2:
							temp=3;
							break;
						case 4:
							temp=5;
							break;
						case 6:
							temp=7;
							break;
						case 8:
							temp=9;
							break;
						default:
							break;
						}
						intent.putExtra("showType", temp);
						intent.putExtra("teacherId", teacherId);
						intent.putExtra("studentId", studentId);
						intent.putExtra("classid", classId);
						startActivity(intent);
					}
				});
			}
			
		}
        mBtnBack = (ImageView)findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				finish();
 			}
         });
     }
 
     // 点击返回上一页面而不是退出浏览器      
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Back first walks the WebView's own page history. Only when there is no earlier page
         // does the default handling run and close the screen.
         if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
        	 mWebView.goBack();
             return true;
         }
         return super.onKeyDown(keyCode, event);  
     }

   //考勤地址， 0老师的，1班级月考勤，2老师的日考勤，3老师的月考勤,4学生日考勤,5学生月考勤,6，班级课时,7，班级月考勤,8老师月考勤,9老师月考勤,
	private String getUrl(int showType){
    	// Starts empty, and a showType outside 0 to 9 falls through the switch, so this empty
    	// string is returned.
    	String attent_url="";
		UserDataManager manager=UserDataManager.getInstance();	
		// Each id still at -1 is taken from the session: the class from the selected class item,
		// the teacher from the logged-in user's account id, the student from the selected student.
		// The fields themselves are changed, not local copies.
		if (classId==-1&&manager.getClassiterm()!=null) {
			classId=manager.getClassiterm().getClass_id();
		}
		if (teacherId==-1&&manager.getUser()!=null) {
			teacherId=manager.getUser().getAccount_id();
		}
		if (studentId==-1&&manager.getStudentiterm()!=null) {
			studentId=manager.getStudentiterm().student_id;
		}
		// Worked example: showType 5 with studentId 42 yields getApiUrl() +
		// "phone/get_attendance_month?id=42&type=4". Types 6 to 9 ignore the fields and use the
		// school id.
		switch (showType) {
		case 0:
			attent_url=Macro.getApiUrl()+"teacher/phone/get_class_attendance?class_id="+classId;
			break;
		case 1:
			attent_url=Macro.getApiUrl()+"phone/get_attendance_month?id="+classId+"&type=2";
			break;
		case 2:
			attent_url=Macro.getApiUrl()+"phone/get_attendance_list?id="+teacherId+"&type=0";
			break;
		case 3:
			attent_url=Macro.getApiUrl()+"phone/get_attendance_month?id="+teacherId+"&type=1";
			break;
		case 4:
			attent_url=Macro.getApiUrl()+"phone/get_attendance_list?id="+studentId+"&type=1";
			break;
		case 5:
			attent_url=Macro.getApiUrl()+"phone/get_attendance_month?id="+studentId+"&type=4";
			break;
		case 6:			
			// school_id is declared in case 6 but is in scope for the whole switch, so cases 7 to
			// 9 reuse the name; each case assigns it before use.
			long school_id=UserDataManager.getInstance().getSchool().school_id;
			attent_url=Macro.getApiUrl()+"master/phone/get_class_attendance?school_id="+school_id;
			break;
		case 7:			
			school_id=UserDataManager.getInstance().getSchool().school_id;
			attent_url=Macro.getApiUrl()+"phone/get_attendance_month?id="+school_id+"&type=3";
			break;
		case 8:			
			school_id=UserDataManager.getInstance().getSchool().school_id;
			attent_url=Macro.getApiUrl()+"master/phone/get_teacher_attendance?school_id="+school_id;
			break;
		case 9:			
			school_id=UserDataManager.getInstance().getSchool().school_id;
			attent_url=Macro.getApiUrl()+"phone/get_attendance_month?id="+school_id+"&type=5";
			break;
		default:
			break;
		}
    	return attent_url;    	
    }

	 /**
     * 初始化webview
     */
    @SuppressLint("SetJavaScriptEnabled") 
    private void onX5CoreLoaded() {
        WebSettings webSetting;  
        // The progress overlay is shown at page start only when the history flag is set, but it is
        // hidden at every page finish.
        mWebView.setWebViewClient(new WebViewClient(){

			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
				if (isShowHistroyBtn) {//只有显示历史记录按钮时才显示加载进度
					layout_progress.setVisibility(View.VISIBLE);					
				}						
			}
			
			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				layout_progress.setVisibility(View.GONE);
			}
			@Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				return super.shouldOverrideUrlLoading(webView, url);
			}
        });
        // All settings are applied before loadUrl, so the very first request already runs with
        // JavaScript and DOM storage enabled.
        webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true); 
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        
        mWebView.loadUrl(mUrl);
        
	}
   

    /**
     * The page name passed to onPageStart must match the one passed to onPageEnd in onPause, or
     * the two analytics calls do not pair up.
     */
    @Override public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("考勤记录（包含所有的考勤）"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

	}
	@Override public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("考勤记录（包含所有的考勤）");
		MobclickAgent.onPause(this);
	}
 }
