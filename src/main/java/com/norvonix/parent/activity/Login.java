/*
 * Runs the parent app's sign-in screen: it takes typed or saved credentials, posts them to the
 * login endpoint with an MD5 of the password and device details, then logs into Tencent IM and
 * chains GET requests that fill UserDataManager with school, class, student and privilege data
 * before opening MainActivity. Each request starts from the previous one's success callback, and
 * each step first calls stopHttp, so a back press during loading makes the next step abort, log
 * out of IM and unbind the service. The chain branches on role and app type: type 3 goes through
 * single-student info and student privileges, type 2 through the class student list, and other
 * types through the multi-class list; types other than 3 end with school privileges. The login
 * button's progress value (0 idle, 50 busy) is the shared busy flag that gates clicks and back
 * presses. intentPage ends the chain by checking for a default or weak password and a pending
 * phone binding before it saves credentials and leaves.
 */
package com.norvonix.parent.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.huawei.android.pushagent.PushManager;
import com.loopj.android.http.RequestParams;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.common.bindService.TecentBindService;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.offline_push.MessageEvent;
import com.norvonix.parent.common.offline_push.PushUtil;
import com.norvonix.parent.common.util.ImeiUtil;
import com.norvonix.parent.common.util.L;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.event.RefreshEvent;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.School;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMUser;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Login extends BasicAppCompatActivity {

    // 腾讯IM的SdkAppId（占位）
    private static final int IM_SDK_APP_ID = 0;

    private String TAG = "Login";
    
    /**
     * Application-wide context from BbcApplication, used only by getVersion for the package
     * lookup.
     */
    private Context mApplication;

    private EditText editUser;
    private EditText editPass;
    /**
     * testView's measured size is the target offset for the move-to-main animation in donghua.
     */
    private TextView testView,btnForget;
    /**
     * Its progress doubles as the screen state: showLoading sets 50 (spinner) and dissLoading sets
     * 0 (idle), and click and back handlers test for 0.
     */
    private CircularProgressButton btnLogin = null;
    private CheckBox checkBox;
    /**
     * Filled either from saved preferences in autoLogin or from the trimmed edit boxes on click;
     * the plain password is kept here and only its MD5 is sent.
     */
    private String username, userpwd;
    private int appType;
    private Button btnRegister = null;
    /**
     * False after the server answers code 22, which makes intentPage open the verification screen
     * instead of MainActivity; onResume sets it back to true.
     */
    private boolean isBinding=true;
    private ProgressBar mProgress;
    private RelativeLayout rl_login_btn;
    private ImageView login_iv,view_add;
    /**
     * Each array holds {width, height}, written once by a global layout listener in findView, and
     * stays null until that first layout pass has run.
     */
    private int[] testViewWH;
    private int[] view_addWH ;
    
    private AlphaAnimation mShowAction;
    private AlphaAnimation mHiddenAction;
    /**
     * Set by onBackPressed while loading and consumed by the next stopHttp call, which resets it
     * to false.
     */
    private boolean isStopHttp = false;

    /**
     * API 16 renamed the listener removal method, so older devices call the deprecated name; the
     * annotations silence the matching warnings.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // 获取当前Android的版本号
        if (Build.VERSION.SDK_INT >= 16) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }
    
    /**
     * Two 200 ms fades for login_iv: one shows it when loading ends, the other hides it when
     * loading starts.
     */
    private void initAnimotion() {
        mShowAction = new AlphaAnimation(0, 1.0f);
        mShowAction.setDuration(200);
        
        mHiddenAction = new AlphaAnimation(1.0f, 0);
        mHiddenAction.setDuration(200);
    }
    
    private void startShowAnimotion() {
        login_iv.setVisibility(View.VISIBLE);
        login_iv.startAnimation(mShowAction);
    }
    
    private void startHideAnimotion() {
        login_iv.setVisibility(View.GONE);
        login_iv.startAnimation(mHiddenAction);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        
        // Stored so getVersion can reach the package manager without depending on this activity.
        mApplication = BbcApplication.context;

        BbcApplication.isNotice = false;

        // The IM SDK is initialized before any login, because a successful HTTP login calls
        // TIMManager.login.
        initIM();

        findView();
        setListener();
        //100ms后自动登录
        new Handler().postDelayed(new Runnable() {
            public void run() {
                autoLogin();
            }
        }, 100);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Clears a code-22 result from an earlier attempt each time the screen comes back.
        isBinding=true;
    }
    
    /**
     * Copies the saved account and password into both the fields and the edit boxes, so a later
     * manual tap sends the same values.
     */
    private void autoLogin() {
        String autoLoginAccountNo = ShareUtil.getInstance().getString("account_no");
        String autoPassword = ShareUtil.getInstance().getString("password");

        if ((autoLoginAccountNo != null) && (autoLoginAccountNo.length() > 0)) {
            username = autoLoginAccountNo;
            editUser.setText(autoLoginAccountNo);
        }
        if ((autoPassword != null) && (autoPassword.length() > 0)) {
            userpwd = autoPassword;
            editPass.setText(autoPassword);
        }

        // Login starts only when both values are nonempty; if only the account was saved, the
        // account box is just prefilled and the user must type the password.
        if ((username != null) && (username.length() > 0) && 
            (userpwd != null) && (userpwd.length() > 0)) {
            login();
        }
    }

    /**
     * Initializes the IM SDK with the app context, turns off its local friendship and group-info
     * storage, and enables offline push with the one-to-one reminder sound set to null.
     */
    private void initIM() {
        TIMManager.getInstance().init(BbcApplication.context);
        // Called for its side effect of creating the singleton; the returned instance is dropped.
        RefreshEvent.getInstance();

        TIMManager.getInstance().enableFriendshipStorage(false);
        TIMManager.getInstance().enableGroupInfoStorage(false);

        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        settings.setC2cMsgRemindSound(null);
        TIMManager.getInstance().configOfflinePushSettings(settings);
    }

    /**
     * Besides binding views, it registers two one-shot layout listeners that record view sizes for
     * the final animation.
     */
    private void findView() {
        checkBox = (CheckBox) findViewById(R.id.login_pwd_bt);
        mProgress = (ProgressBar) findViewById(R.id.login_progress);
        editUser = (EditText) findViewById(R.id.login_user_edit);
        editPass = (EditText) findViewById(R.id.login_passwd_edit);

        btnLogin = (CircularProgressButton) findViewById(R.id.login_login_btn);
        btnLogin.setIndeterminateProgressMode(true);
        btnForget = (TextView) findViewById(R.id.forget_passwd);
        rl_login_btn = (RelativeLayout) findViewById(R.id.rl_login_btn);
        login_iv = (ImageView) findViewById(R.id.login_iv);
        view_add = (ImageView) findViewById(R.id.imageview_add_start);
        ViewTreeObserver vto1 = view_add.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the size is recorded only once, from the
                // first layout pass.
                view_addWH = new int[2];
                Login.removeOnGlobalLayoutListener(view_add, this);
                int width = view_add.getWidth();// 获取宽度
                int height = view_add.getHeight();// 获取高度
                view_addWH[0] = width;
                view_addWH[1] = height;
            }
        });
        testView = (TextView) findViewById(R.id.test_view);
        ViewTreeObserver vto = testView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                testViewWH = new int[2];
                Login.removeOnGlobalLayoutListener(testView, this);
                int width = testView.getWidth();// 获取宽度
                int height = testView.getHeight();// 获取高度
                testViewWH[0] = width;
                testViewWH[1] = height;
            }
        });
        initAnimotion();
    }

    private void setListener() {
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (checkBox.isChecked()) {
                    editPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    editPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        btnForget.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                Intent intent = new Intent();
                intent.setClass(Login.this, ActivityForgetPwdActivity.class);
                startActivity(intent);
            }
        });

        rl_login_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Only an idle button (progress 0) starts a login; taps while busy (progress 50)
                // are ignored, so a second request cannot overlap the chain.
                if (btnLogin.getProgress() == 0){
                    username = editUser.getText().toString().trim();
                    userpwd = editPass.getText().toString().trim();
                    
                    // The username is checked first, so with both boxes empty only the user_null
                    // toast appears.
                    if (username.equals("")) {
                        Toast.makeText(Login.this, R.string.user_null, Toast.LENGTH_SHORT).show();
                        return;
                    }else if (userpwd.equals("")) {
                        Toast.makeText(Login.this, R.string.pwd_null, Toast.LENGTH_SHORT).show();
                        return;
                    }  
                    login();
                }
            }
        });
    }
    
    /**
     * With indeterminate mode set in findView, progress 50 shows a spinner; the inputs and the
     * forgot link are disabled until dissLoading.
     */
    private void showLoading(){
        btnLogin.setProgress(50);
        editUser.setEnabled(false);
        editPass.setEnabled(false);
        btnForget.setEnabled(false);
        startHideAnimotion();
    }
    
    /**
     * Returns the button to progress 0, which re-enables the click handler and lets a back press
     * leave the screen.
     */
    private void dissLoading() {
        btnLogin.setProgress(0);
        editUser.setEnabled(true);
        editPass.setEnabled(true);
        btnForget.setEnabled(true);
        startShowAnimotion();
    }

    /**
     * Builds the IM user from the User just parsed from the login response: identifier im_id and
     * the signature from the server's im_user_sign.
     */
    private void LoginTencentIm() {
        User user = UserDataManager.getInstance().getUser();
        TIMUser imuser = new TIMUser();
        imuser.setAccountType("YOUR_IM_ACCOUNT_TYPE");
        imuser.setAppIdAt3rd(String.valueOf(IM_SDK_APP_ID));
        imuser.setIdentifier(user.im_id);

        // 使用从服务器获取的sig
        String sign = user.im_user_sign;

        TIMManager.getInstance().login(IM_SDK_APP_ID, imuser, sign, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                L.e(TAG, "登陆腾讯IM失败原因-login failed. code: " + code + " errmsg: " + desc);
                // Code 6208 gets the message saying another device logged into the account; every
                // other code gets the generic retry message.
                if (code == 6208) {
                    Toast.makeText(Login.this, "其他设备登录过帐号，请重新登录", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(Login.this, "登陆失败，请重新登陆", Toast.LENGTH_LONG).show();
                }
                // Both failure branches return the screen to idle, so the user can try again.
                dissLoading();
            }

            @Override
            public void onSuccess() {
                // On IM success, push registration and the requestBasicInfo request chain start;
                // nickname and avatar updates run alongside and only log their results.
                setXiaomiAndHuawei();
                L.d(TAG, "登陆成功");
                requestBasicInfo();
                setImName();
                setImAvatar();
            }
        });
    }

    /**
     * Picks a push channel by an exact, case-sensitive Build.MANUFACTURER match: "Xiaomi"
     * registers MiPush only from the main process, "HUAWEI" requests a token, and any other maker
     * registers nothing.
     */
    private void setXiaomiAndHuawei() {
        // Both getInstance calls are made for their side effect of creating the singletons before
        // push messages can arrive.
        PushUtil.getInstance();
        MessageEvent.getInstance();
        String deviceMan = android.os.Build.MANUFACTURER;
        if (deviceMan.equals("Xiaomi") && (shouldMiInit())) {
            MiPushClient.registerPush(BbcApplication.context, "YOUR_MIPUSH_APP_ID",
                    "YOUR_MIPUSH_APP_KEY");

        } else if (deviceMan.equals("HUAWEI")) {
            PushManager.requestToken(BbcApplication.context);
        }
    }

    /**
     * Returns true only if a running-process entry has this pid and a name equal to the package
     * name, so code running in a separately named process skips MiPush registration.
     */
    private boolean shouldMiInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the user's name as the IM nickname; a failure is only logged and does not affect
     * login.
     */
    private void setImName() {
        User user = UserDataManager.getInstance().getUser();
        TIMFriendshipManager.getInstance().setNickName(user.name, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                L.e(TAG, "setNickName failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "setNickName succ");
            }
        });
    }

    /**
     * Sends the user's picture URL as the IM avatar; as with the nickname, a failure is only
     * logged.
     */
    private void setImAvatar() {
        User user = UserDataManager.getInstance().getUser();
        TIMFriendshipManager.getInstance().setFaceUrl(user.getPicture_url(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                L.e(TAG, "setFaceUrl failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "setFaceUrl succ");
            }
        });
    }
    /**
     * Returns the installed versionName, or null when the package lookup throws; login replaces
     * null with an empty string.
     */
    private String getVersion(){
        String ver = null;
        try {
            ver = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(),PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    /**
     * Returns true when a back press asked to cancel. It then clears the flag, logs out of IM,
     * unbinds the service and restores the idle UI. Only the first call after the back press sees
     * true, and later calls return false.
     */
    private boolean stopHttp() {
        if (isStopHttp) {
            isStopHttp = false;
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    L.d(TAG, "logout failed. code: "+code + " errmsg: " + desc);
                }
    
                @Override
                public void onSuccess() {
                    L.i(TAG, "登出成功");
                }
            });
            TecentBindService.unbindService(this);
            dissLoading();
            return true;
        }
        return false;
    }

    /**
     * showLoading runs before the cancel check, so an aborted attempt still ends idle through the
     * dissLoading inside stopHttp.
     */
    private void login() {
        showLoading();
        if (stopHttp()) {
            return;
        }
        
        // Keys and values pair by index, six each; device_type is the constant 2 and description
        // joins IMEI, phone and OS version.
        String[] key = {"account_no", "password", "version", "device_type", "device_code","description"};
        
        String version = getVersion();
        // Avoids sending a null version parameter when the package lookup failed.
        if (version == null) {
            version = new String();
        }

        Object[] value = {username, Util.getMD5Str(userpwd), version, 2, ImeiUtil.getSerial(),"IMEI:"+ImeiUtil.getIMEI()+",phone:" +ImeiUtil.getPhone()+",OSVersion:"+ImeiUtil.getOSVersion()};
        RequestParams params = Util.buildPostParams(key, value);
        MyAsyncHttpClient.post(this, Macro.loginUrl, params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // The plain password is handed to the parser along with the response, so the
                // stored User carries it for saveAccountPassword.
                UserDataManager.getInstance().parseLoginJsonObject(response, userpwd);
                
                User user = UserDataManager.getInstance().getUser();
                // A null target_id ends the attempt with a toast; otherwise the IM login and the
                // service binding start together.
                if(user.target_id == null) {
                    Toast.makeText(Login.this, "你的账号还没有配置正确，请联系学校", Toast.LENGTH_SHORT).show();
                    dissLoading();
                } else {
                    LoginTencentIm();
                    TecentBindService.bindService(username, Login.this);
                }
            }
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // optInt returns 0 when "code" is missing, so that case falls through to the
                // server-text branch. Codes 1 to 4 map to fixed string resources.
                int code = response.optInt("code");
                if (code == 1) {
                    Toast.makeText(Login.this, R.string.pwd_error, Toast.LENGTH_SHORT).show();
                    dissLoading();
                } else if (code == 2) {
                    Toast.makeText(Login.this, R.string.class_info_null, Toast.LENGTH_SHORT).show();
                    dissLoading();
                } else if (code == 3) {
                    Toast.makeText(Login.this, R.string.baby_info_null, Toast.LENGTH_SHORT).show();
                    dissLoading();
                } else if (code == 4) {
                    Toast.makeText(Login.this, R.string.account_info_null, Toast.LENGTH_SHORT).show();
                    dissLoading();
                } else if (code == 22) { //此时说明需要进行手机绑定验证
                    // This continues exactly like a success, but clearing isBinding sends the
                    // final step to phone verification instead of the main screen.
                    UserDataManager.getInstance().parseLoginJsonObject(response, userpwd);
                    User user = UserDataManager.getInstance().getUser();
                    isBinding=false;
                    if(user.target_id == null) {
                        Toast.makeText(Login.this, "您的账号缺少班级，请联系学校", Toast.LENGTH_SHORT).show();
                        dissLoading();
                    } else {
                        LoginTencentIm();
                        TecentBindService.bindService(username, Login.this);
                    }
                } else {
                    // optString returns "" for a missing key, so the server's own text is shown
                    // when present and login_error otherwise.
                    String text = response.optString("text");
                    if (text != null && !"".equals(text)) {
                        Toast.makeText(Login.this, text, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Login.this, R.string.login_error, Toast.LENGTH_SHORT).show();
                    }
                    dissLoading();
                }
            }
        });
    }

    /**
     * Reports which school and student this device logged in for. The caller does not wait for it,
     * and the result is only logged. studentId is 0 on the non-student path.
     */
    private void uploadLoginInfo(long schoolId, long StudentId) {
        Map<String, Object> params =  new HashMap<>();
        User user = UserDataManager.getInstance().getUser();
        params.put("schoolId", schoolId);
        params.put("accountId", user.account_id);
        params.put("studentId", StudentId);
        params.put("deviceType", 2);
        params.put("deviceCode", ImeiUtil.getSerial());
        String description="IMEI:"+ImeiUtil.getIMEI()+",phone:" +ImeiUtil.getPhone()+",OSVersion:"+ImeiUtil.getOSVersion();
        params.put("description", description);
        
        if ((params != null) && (!params.isEmpty())) {
            MyAsyncHttpClient.post(this, Macro.UPLOADLOGININFO, Util.buildPostParams(params), new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    Log.d(TAG, "--->uploadlogininfo success!<---");
                }
                
                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    int code = response.optInt("code");
                    Log.d(TAG, "--->uploadlogininfo error!error code is" + code + "<---");
                }
            });
        }
    }
    
    /**
     * Kept as a field so the positive button's handler can dismiss the dialog it belongs to.
     */
    AlertDialog alertDialog;
    /**
     * Returns true when the warning dialog is shown, so the user must change the password, and
     * false only for a non-default password of 6 to 20 characters. The default password is the
     * last 6 characters of the username for type 3 and the last 8 otherwise; e.g. username
     * "13800001234" gives "001234" or "00001234".
     */
    private boolean checkDefaultPsw(int type, long id) {
        boolean flag = true;
        String temp;
        switch (type) {
            case 3:
                temp = username.substring(username.length() - 6);
                break;
            default:
                temp = username.substring(username.length() - 8);
                break;
        }
        // "退出" finishes the activity; "确定" opens FirstEditPswActivity with request code 502 and
        // passes the account, id and type. The key listener finishes on the first back press and
        // returns true, which consumes every key.
        alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请不要使用初始密码登录，这样可能会导致密码泄露，为了您的账号安全请及时修改密码，谢谢！")
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Login.this, FirstEditPswActivity.class);
                            intent.putExtra("account", username);
                            intent.putExtra("id", id);
                            intent.putExtra("type", type);
                            startActivityForResult(intent, 502);
                            alertDialog.dismiss();
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                finish();
                            }
                            return true;
                        }
                    }).create();

            // Touches outside do not dismiss it, so only the two buttons or back can end the
            // prompt.
            alertDialog.setCanceledOnTouchOutside(false);
            if (temp.equals(userpwd)) { // 密码为默认密码时提示修改
                alertDialog.show();
            }else if (userpwd.length()>=6&&userpwd.length()<=20){ // 长度合适的非默认密码不再提示
                flag = false;
            } else {
                alertDialog.setMessage("您的密码过于简单,容易造成信息泄露,请及时修改密码，谢谢！");
                alertDialog.show();
            }
        return flag;
    }
    
    /**
     * Role 3 starts with the single-student request, which later uploads using the student's
     * school. Other roles upload at once with the user's school_id and student 0, then fetch the
     * school.
     */
    private void requestBasicInfo() {
        if (stopHttp()) {
            return;
        }
        
        User latestUser = UserDataManager.getInstance().getUser();
        if ( 3 == Macro.getCurrentAppRole() ) {
            getSingleStudentInfo();
        } else {
            uploadLoginInfo( latestUser.school_id, 0);
            getSchoolInfo(latestUser.school_id);
        }
    }
    
    /**
     * Final step, reached from either privileges callback. If the dialog is shown, the screen
     * stays idle. If binding is pending, the verification screen opens with request 502. Otherwise
     * the credentials are saved and MainActivity is started in single-top mode.
     */
    private void intentPage() {
        if ( checkDefaultPsw(UserDataManager.getInstance().getUser().account_type,
                UserDataManager.getInstance().getUser().account_id) ) {
            dissLoading();
        } else {
            if (!isBinding){
                Intent intent = new Intent(Login.this,GetVerificationCodeActivity.class);
                startActivityForResult(intent,502);
                dissLoading();
            }else {
                saveAccountPassword();
                Intent intent = new Intent();
                intent.setClass(Login.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The animation runs only for app type 3 and only when both layout listeners have
                // recorded nonzero widths; otherwise MainActivity opens at once with a fade.
                if (UserDataManager.getInstance().getAppType()==3 && view_addWH[0]!=0&&testViewWH[0]!=0) {
                    donghua(intent);
                }else {
                    startActivity(intent);
                    handOnNotice();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
            }
        }
    }

    /** A tapped notice that started the app goes back to the notice receiver, now that the tab host is open. */
    private void handOnNotice() {
        // The broadcast is limited to this package through setPackage and carries the Parcelable
        // "notice" extra plus the int "type", which defaults to 0.
        if (getIntent().hasExtra("notice")) {
            sendBroadcast(new Intent("com.norvonix.parent.NOTICE_CLICK").setPackage(getPackageName())
                    .putExtra("noticeInfo", (Parcelable) getIntent().getParcelableExtra("notice"))
                    .putExtra("type", getIntent().getIntExtra("type", 0)));
        }
    }

    /**
     * Moves view_add toward testView's far corner. The horizontal part decelerates and the
     * vertical part accelerates over the same 600 ms, which bends the path. For testView 400x100
     * and view_add 80x80: x = 400 - 40 = 360 and y = 100 - 80 = 20.
     */
    private void donghua(final Intent intent) {
        long time=600;
        btnLogin.setVisibility(View.INVISIBLE);
        view_add.setVisibility(View.VISIBLE);
        float x = testViewWH[0]-(view_addWH[0]/2.0f);
        float y = testViewWH[1]-(view_addWH[1]*1.0f);
        TranslateAnimation animation1= new TranslateAnimation(0f, x,
                0f, 0f);
        animation1.setDuration(time);
        animation1.setInterpolator(this, android.R.anim.decelerate_interpolator);
        TranslateAnimation animation2= new TranslateAnimation(0f, 0f,
                0f, y);
        animation2.setDuration(time);
        animation2.setInterpolator(this, android.R.anim.accelerate_interpolator);
        // false lets each child keep its own interpolator, and fillAfter leaves the view at the
        // end point until the activity finishes.
        AnimationSet  animationSet=new AnimationSet(false);
        animationSet.addAnimation(animation1);
        animationSet.addAnimation(animation2);
        animationSet.setFillAfter(true);
        view_add.startAnimation(animationSet);
        // The delay equals the animation time, so MainActivity starts right as the movement ends.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(intent);
                handOnNotice();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        }, time);
    }
    
    /**
     * Saves what the parsed User holds, not the edit boxes; autoLogin reads these keys on the next
     * launch. The keys are written only on the route to MainActivity.
     */
    private void saveAccountPassword() {
        ShareUtil.getInstance().saveString("account_no", UserDataManager.getInstance().getUser().account_no);
        ShareUtil.getInstance().saveString("password", UserDataManager.getInstance().getUser().password);
    }
    
    /**
     * While busy, back does not leave the screen: it restores idle, flags the chain to stop at its
     * next step, and unbinds the service at once.
     */
    @Override
    public void onBackPressed() {
        if (btnLogin.getProgress() == 0) {
            super.onBackPressed();
        } else {
            dissLoading();
            isStopHttp = true;
            TecentBindService.unbindService(this);
        }
    }
    
    /**
     * Only the UI is reset here; isStopHttp is left alone, so a request already in flight still
     * carries the chain forward.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dissLoading();
    }

    /**
     * Uses the user's default_target_id as the student id; 0 ends the attempt idle with no
     * message.
     */
    public void getSingleStudentInfo() {
        if (stopHttp()) {
            return;
        }

        User defaultUser = UserDataManager.getInstance().getUser();
        long defaultID = defaultUser.default_target_id;
        if (defaultID == 0) {
            dissLoading();
            return;
        }
        
        String[] key = { "student_id" };
        Object[] value = { defaultID };
        String params = Util.buildGetParams(1, key, value);
        MyAsyncHttpClient.get(this, Macro.singleStudentsUrl + params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                UserDataManager.getInstance().parseSingleStudentJsonObject(response);

                StudentItem studentItem = UserDataManager.getInstance().getStudentiterm();
                // A response that yields no StudentItem also ends idle silently.
                if (studentItem != null) {
                    isFirst(studentItem);
                    uploadLoginInfo(studentItem.school_id, defaultID);
                    getSchoolInfo(studentItem.school_id);
                } else {
                    dissLoading();
                }
            }
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(Login.this, "获取学生信息失败！", Toast.LENGTH_SHORT).show();
                dissLoading();
            }
        });
    }
    
    /**
     * Marks the user as the student's first account when its account_no equals the student's
     * first_account_no; otherwise clears the mark.
     */
    private void isFirst(StudentItem studentItem) {
        if (UserDataManager.getInstance().getUser().account_no.equals(studentItem.first_account_no)) {
            UserDataManager.getInstance().getUser().isfirst = true;
        } else {
            UserDataManager.getInstance().getUser().isfirst = false;
        }
    }
    
    /**
     * After the school is parsed, the class id comes from the user's default_target_id for app
     * types other than 3, and from the parsed student's class_id for type 3.
     */
    public void getSchoolInfo(Long id) {
        if (stopHttp()) {
            return;
        }
        
        String[] key = { "school_id" };
        Object[] value = { id };
        String params = Util.buildGetParams(1, key, value);
        MyAsyncHttpClient.get(this, Macro.schoolInfoUrl + params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                UserDataManager.getInstance().parseSchoolJsonObject(response);
                StudentItem studentItem = UserDataManager.getInstance().getStudentiterm();
                if ( UserDataManager.getInstance().getAppType() != 3) {
                    getClassInfoByid(UserDataManager.getInstance().getUser().default_target_id);
                } else {
                    getClassInfoByid(studentItem.class_id);
                }
            }
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                dissLoading();
                Toast.makeText(getApplicationContext(), "获取学校信息失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The id is appended to the query as is; after the class data is parsed, the next request
     * depends on app type: 3 → student privileges, 2 → class students, anything else → the
     * multi-class list.
     */
    public void getClassInfoByid(final Long id) {
        if (stopHttp()) {
            return;
        }
        
        MyAsyncHttpClient.get(this, Macro.classInfoUrl + "?class_id=" + id, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject rootObj2) {
                super.onMySuccess(rootObj2);
                UserDataManager.getInstance().parseClassInfosJsonObject(rootObj2);
                if (UserDataManager.getInstance().getAppType() == 3) {
                    getStudentPrivileges();
                } else if (UserDataManager.getInstance().getAppType() == 2) {
                    getClassStudentInfo(id);
                } else {
                    requestMultiyClassRoom();
                }
            }
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                dissLoading();
                Toast.makeText(getApplicationContext(), "获取班级信息失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Needs the StudentItem parsed by getSingleStudentInfo; the response is stored as student
     * rights before intentPage runs.
     */
    private void getStudentPrivileges() {
        if (stopHttp()) {
            return;
        }
        
        String[] key = { "student_id", "account_id" };
        Object[] val = { UserDataManager.getInstance().getStudentiterm().student_id, 
                         UserDataManager.getInstance().getUser().getAccount_id() };
        String s = Util.buildGetParams(2, key, val);
        MyAsyncHttpClient.get(this, Macro.getStudentPrivileges + s, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject reponse) {
                super.onMySuccess(reponse);
                AppRightUtil.saveStudentRight(reponse);
                intentPage();
            }
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                dissLoading();
                Toast.makeText(getApplicationContext(), "家长权限获取失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The old student list is cleared before parsing, so students from a previous login do not mix
     * in; school privileges come next.
     */
    public void getClassStudentInfo(long classId) {
        if (stopHttp()) {
            return;
        }
        
        MyAsyncHttpClient.get(getApplicationContext(), Macro.classStudentsUrl + "?class_id=" + classId, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject rootObj2) {
                super.onMySuccess(rootObj2);
                UserDataManager.getInstance().getStudentListData().clearData();
                UserDataManager.getInstance().getStudentListData().parseStudentListData(rootObj2);
                getPrivilegesInfo();
            }
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                dissLoading();
                Toast.makeText(getApplicationContext(), "获取班级学生信息失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( resultCode == RESULT_OK) {
            finish();
        }
    }
    
    /**
     * Reads the School parsed earlier by getSchoolInfo; the response is stored as school rights,
     * and intentPage then ends the chain.
     */
    public void getPrivilegesInfo() {
        if (stopHttp()) {
            return;
        }
        
        User curUser=UserDataManager.getInstance().getUser();
        School school=UserDataManager.getInstance().getSchool();
        String[] paramkey={"account_id","school_id"};
         Object[] paramvalue={curUser.account_id,school.school_id}; 
        String params=Util.buildGetParams(2, paramkey, paramvalue);
       
        MyAsyncHttpClient.get(this, Macro.getPrivileges+params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject reponse) {
                super.onMySuccess(reponse);
                AppRightUtil.saveSchoolRight(reponse);
                intentPage();
            }
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                dissLoading();
                Toast.makeText(getApplicationContext(), "获取权限失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the stored class list before parsing this account's classes, then continues with
     * school privileges.
     */
    public void requestMultiyClassRoom() {
        if (stopHttp()) {
            return;
        }
        
        User user = UserDataManager.getInstance().getUser();
        String url = Macro.multyClassInfoUrl + "?account_id=" + user.getAccount_id();
        MyAsyncHttpClient.get(this, url, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                UserDataManager.getInstance().getClasss().clear();
                UserDataManager.getInstance().parseMulityClassInfosJsonObject(response);
                getPrivilegesInfo();
            }
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                dissLoading();
                Toast.makeText(Login.this, "班级列表获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
