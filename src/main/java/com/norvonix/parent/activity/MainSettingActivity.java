/*
 * Shows the signed-in user's profile card and a settings menu, and lets the user replace the
 * avatar. onCreateView inflates the layout, binds views through Butter Knife, sizes the header
 * from the screen, fills the card from UserDataManager and wires menu rows that open other
 * activities. Tapping the avatar opens a photo picker with request 233. The chosen file goes to
 * ClipImageActivity, and the clipped file is uploaded. The upload reply and the later
 * profile-update reply both come back through the shared handler, which chains uploadCallback into
 * buildSuccess, with headurl and pic_path carrying state between these asynchronous steps.
 */
package com.norvonix.parent.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.image.ClipImageActivity;
import com.norvonix.parent.activity.mobilecard.CardBlueToothActivity;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.http.UploadRequest;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.L;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.download.TasksManagerActivity;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.integral.IntegralHome;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.User;
import com.norvonix.parent.report.analysereport.ListAnalyseReportActivity;
import com.norvonix.parent.view.RoundImageView;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

public class MainSettingActivity extends Fragment implements View.OnClickListener {
    private static final String TAG = MainSettingActivity.class.getSimpleName();
    public static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;
    /**
     * Static, so it is shared by every instance of this fragment. It is assigned in onCreateView
     * and then used as the context for toasts, intents, Glide and the permission check.
     */
    private static Context mApplication;
    /**
     * Request code given to UploadRequest. The handler only calls uploadCallback for a message
     * whose arg1 equals this value.
     */
    private static int UPLOAD_FILE = 9999;
    @InjectView(R.id.ll_set_list)
    LinearLayout cv_set_list;
    @InjectView(R.id.cv_set_userInfo)
    CardView cv_set_userInfo;
    @InjectView(R.id.rl_header_userInfo)
    RelativeLayout rl_header_userInfo;
    @InjectView(R.id.set_on)
    RelativeLayout set_on;
    @InjectView(R.id.set_top_bg)
    ImageView set_top_bg;
    @InjectView(R.id.set_userAvater)
    RoundImageView set_userAvater;
    @InjectView(R.id.set_userInfo)
    RelativeLayout set_userInfo;
    @InjectView(R.id.tv_user_account)
    TextView tv_user_account;
    @InjectView(R.id.tv_user_classname)
    TextView tv_user_classname;
    @InjectView(R.id.tv_user_idenfy)
    TextView tv_user_idenfy;
    @InjectView(R.id.tv_user_name)
    TextView tv_user_name;
    @InjectView(R.id.tv_user_school)
    TextView tv_user_school;
    /**
     * Request code checked in onActivityResult. A RESULT_OK reply with this code sends the user to
     * Login and finishes the host activity.
     */
    private final int EDIT_PSW = 789;
    private View mProgress;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. Messages that arrive once getActivity() is null, after the fragment
     * has been detached, are dropped without effect.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                int what = msg.what;
                switch (what) {
                    case 272:
                        JSONObject obj = (JSONObject) msg.obj;
                        // 1011 is the request code that uploadCallback gives to the profile-update
                        // request, so only that reply leads to buildSuccess.
                        if (msg.arg1 == 1011) {
                            buildSuccess();
                        }
                        break;
                    case 259:
                        // Shows the network-error toast for any message with what 259, whatever
                        // its arg1.
                        Toast.makeText(mApplication, R.string.net_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 275:
                        JSONObject json = (JSONObject) msg.obj;
                        if (msg.arg1 == UPLOAD_FILE) {
                            uploadCallback(json);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Written by uploadCallback from the upload reply and read later by buildSuccess, once the
     * profile update has returned.
     */
    private String headurl;
    /**
     * Holds the picker's first selected path, then is overwritten by the path returned from
     * ClipImageActivity.
     */
    private String pic_path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_settings, container, false);
        mApplication = BbcApplication.context;
        // Must run before initWH and initData, because both dereference the injected fields and
        // would throw on null otherwise.
        ButterKnife.inject(this, view);
        initWH();
        initData();
        initClickLayout(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar from the cached user on every resume, so a picture_url changed while
        // the fragment was paused is shown.
        GlideUtil.showImage(mApplication, UserDataManager.getInstance().getUser().picture_url, set_userAvater);
    }

    private void initWH() {

        // Sizes are fractions of element 1 of Util.getScreenHW. If that element is 2000, the
        // background gets 438 and the header height is 744.
        set_top_bg.getLayoutParams().height = (int) (Util.getScreenHW(getActivity())[1] * 0.219);  //头部背景图设置高度
        int height = (int) (Util.getScreenHW(getActivity())[1] * 0.372);
        rl_header_userInfo.getLayoutParams().height = height;             //头部布局高度
        // With a header height of 744, the card gets 479 and the info layout 563, because each int
        // cast truncates 479.88 and 563.95.
        cv_set_userInfo.getLayoutParams().height = (int) (height * 0.645);    //白色布局
        set_userInfo.getLayoutParams().height = (int) (height * 0.758);      //显示信息布局
        //菜单列表
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cv_set_list.getLayoutParams();
        // With a height of 744, the menu list's top margin is 242, which places it over the lower
        // part of the header. The side margins of 34 are raw pixels.
        layoutParams.setMargins(34, (int) (height * 0.326), 34, 0);   //设置外边距
    }


    private void initData() {
        UserDataManager manager = UserDataManager.getInstance();         //设置用户基本信息
        GlideUtil.showImage(mApplication, manager.getUser().picture_url, set_userAvater);
        tv_user_name.setText(manager.getUser().getName());
        tv_user_school.setText(manager.getSchool().getSchool_name());
        tv_user_account.setText(manager.getUser().getAccount_no());
        tv_user_classname.setText(manager.getClassiterm().getClass_name());
        User user = manager.getUser();
        // A non-empty relation on the user wins. Otherwise the label is taken from the app role:
        // role 2 gives "老师", role 1 gives "园长" and role 3 gives "家长". Any other role leaves the
        // layout's default text.
        if (!TextUtils.isEmpty(user.relation)) {
            tv_user_idenfy.setText(user.relation);
        } else if (Macro.getCurrentAppRole() == 2) {
            tv_user_idenfy.setText("老师");
        } else if (Macro.getCurrentAppRole() == 1) {
            tv_user_idenfy.setText("园长");
        } else if (Macro.getCurrentAppRole() == 3) {
            tv_user_idenfy.setText("家长");
        }
        set_userAvater.setOnClickListener(this);   // 修改头像
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, reloading the avatar so that a fragment switched back into
        // view shows the current picture.
        GlideUtil.showImage(mApplication, UserDataManager.getInstance().getUser().picture_url, set_userAvater);
    }

    private void initClickLayout(View view) {
        RelativeLayout teachercard = (RelativeLayout) view.findViewById(R.id.teacher_card_layout);
        teachercard.setOnClickListener(this);
        // This check uses Macro.getCurrentAppRole, while the row below uses UserDataManager's
        // getAppType. These are two separate sources.
        if (Macro.getCurrentAppRole() == 3)
            teachercard.setVisibility(View.GONE);

        RelativeLayout teacherHudongLayout = (RelativeLayout) view.findViewById(R.id.teacher_hudong_layout);
        teacherHudongLayout.setOnClickListener(this);
        // App type 3 hides the interaction row, and app type 1 keeps it but relabels its text to
        // "互动分析".
        if (UserDataManager.getInstance().getAppType() == 3)
            teacherHudongLayout.setVisibility(View.GONE);

        else if (UserDataManager.getInstance().getAppType() == 1) {
            ((TextView) view.findViewById(R.id.text_hudong)).setText("互动分析");
        }

        RelativeLayout mydowmLayout = (RelativeLayout) view.findViewById(R.id.mydowm_layout);
        mydowmLayout.setOnClickListener(this);
        RelativeLayout integralLayout = (RelativeLayout) view.findViewById(R.id.integral);
        integralLayout.setOnClickListener(this);

        RelativeLayout help_layout = (RelativeLayout) view.findViewById(R.id.help_layout);
        help_layout.setOnClickListener(this);

        RelativeLayout myvip_layout = (RelativeLayout) view.findViewById(R.id.myvip_layout);
        myvip_layout.setOnClickListener(this);
        // The VIP row stays visible only when the role is 3 and the pay mode is not 1. Either
        // check on its own can hide it.
        if (Macro.getCurrentAppRole() != 3)
            myvip_layout.setVisibility(View.GONE);
        if (AppRightUtil.getPayMode() == 1)
            myvip_layout.setVisibility(View.GONE);
        set_on.setOnClickListener(this);
        mProgress = view.findViewById(R.id.progress_school_fragment);            //进度对话框
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // handle actionbar item clicks
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the injected views through the generated reset. A handler message that arrives
        // after this point could still find getActivity() non-null.
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The host activity is finished right after Login starts, so the user cannot go back to
        // this screen.
        if (requestCode == EDIT_PSW && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(mApplication, Login.class));
            getActivity().finish();
        }

        if (data != null) {
            // 233 is the request code passed to PhotoPicker in changeHead. The first selected path
            // is passed to ClipImageActivity under "path", and its result comes back under
            // Constants.REQUEST_CLIP.
            if (requestCode == 233) {
                ArrayList<String> path = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (path != null && !path.isEmpty()) {
                    pic_path = path.get(0);
                    //打开编辑页面
                    Intent intent = new Intent(mApplication, ClipImageActivity.class);
                    intent.putExtra("path", pic_path);
                    startActivityForResult(intent, Constants.REQUEST_CLIP);
                } else
                    Toast.makeText(mApplication, "请选择头像上传", Toast.LENGTH_SHORT).show();
            }
            if (requestCode == Constants.REQUEST_CLIP) {
                if (Constants.REQUEST_CLIP == requestCode && data != null) {
                    pic_path = data.getExtras().getString("path");
                    if (pic_path == null) {
                        return;
                    }
                    if (pic_path.startsWith("file://")) {
                        pic_path = pic_path.substring(7, pic_path.length());
                    }
                    uploadImage(pic_path);
                }
            }
        }
    }

    private void uploadImage(String pic_path) {   //上传图片
        // The empty last argument and the handler are passed through to UploadRequest. The reply
        // reaches handleMessage, where arg1 9999 selects uploadCallback.
        new UploadRequest(handler, Macro.uploadUrl, UPLOAD_FILE, pic_path, "").uploadRequest();
    }

    private void uploadCallback(JSONObject json) {
        User user = UserDataManager.getInstance().getUser();
        if (json != null) {
            // The reply must hold a "target" object. If it is missing, nothing is sent and no
            // toast is shown. With org.json, optLong gives 0 and optString gives an empty string
            // when a key is absent.
            JSONObject data = json.optJSONObject("target");
            if (data != null) {
                long fileId = data.optLong("picture_id");
                headurl = data.optString("picture_url");
                String[] key = new String[]{"account_id", "picture_id", "type", "name", "sex"};
                // Converts the cached gender text to the number the server expects: "男" gives 1,
                // "女" gives 0, and anything else stays 2.
                int sex = 2;
                if (user.gender.equals("男"))
                    sex = 1;
                else if (user.gender.equals("女"))
                    sex = 0;

                Object[] value = new Object[]{user.account_id, fileId, 1, user.name, sex};
                // Keys and values are paired by position, and 5 is the number of pairs. The two
                // arrays must stay aligned and the same length.
                String params = Util.buildPostParams(5, key, value);
                // Type 1 is sent with the new picture_id. The reply is tagged 1011 and handled by
                // buildSuccess.
                new HttpRequest(handler, Macro.modifySelfAccountUrl, 1011).postRequest(params);
                try {
                    // Saves the cached user; buildSuccess saves it again with the new picture_url.
                    // An IOException is ignored and does not stop the request already sent.
                    ShareUtil.getInstance().saveObject("userinfo", user);
                } catch (IOException e) {
                }
            }
        } else {
            Toast.makeText(mApplication, "上传头像失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only after the profile update has been acknowledged. It reports points or success, then
     * updates, saves and shows the new avatar from headurl.
     */
    private void buildSuccess() {
        String s = "tCompleteInfo";
        // The points event key depends on the app type: type 3 uses "pCompleteInfo" and any other
        // type uses "tCompleteInfo".
        if (UserDataManager.getInstance().getAppType() == 3)
            s = "pCompleteInfo";
        final String finalS = s;
        IntegralAddHttp.getIntegralScore(mApplication, s, new IntegralAddHttp.CallBack() {
            @Override
            public void doNext(int code, Double addPoint) {
                // A code of 0 shows the points toast for the event key. Any other code falls back
                // to the plain "头像修改成功" toast.
                if (code == 0)
                    IntegralAddHttp.getToast(mApplication, finalS, addPoint);
                else
                    Toast.makeText(mApplication, "头像修改成功", Toast.LENGTH_SHORT).show();
            }
        });

        // The in-memory user is updated first, so onResume and onHiddenChanged show the new
        // picture even if saving to ShareUtil fails and is ignored.
        UserDataManager.getInstance().getUser().picture_url = headurl;
        try {
            ShareUtil.getInstance().saveObject("userinfo", UserDataManager.getInstance().getUser());
        } catch (IOException e) {
        }
        setImAvatar(headurl);
        GlideUtil.showImage(mApplication, headurl, set_userAvater);
    }


    /**
     * 设置im头像
     *
     * @param headurl
     */
    private void setImAvatar(String headurl) {

        // Pushes the new avatar URL to the Tencent IM profile. The outcome is only logged, so a
        // failure here leaves the local avatar already changed.
        TIMFriendshipManager.getInstance().setFaceUrl(headurl, new TIMCallBack() {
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


    @Override
    public void onClick(View view) {
        // A single Intent is reused, and each case sets its target class. Ids with no case fall
        // through to default and start nothing.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.public_head_in:
                intent.setClass(mApplication, ActivitySettingLastExitActivity.class);
                startActivity(intent);
                break;

            case R.id.teacher_card_layout:
                intent.setClass(mApplication, CardBlueToothActivity.class);
                startActivity(intent);
                break;
            case R.id.integral:
                intent.setClass(mApplication, IntegralHome.class);
                startActivity(intent);
                break;
            case R.id.myvip_layout:
                intent.setClass(mApplication, ListSettingVipActivity.class);
                startActivity(intent);
                break;
            case R.id.teacher_hudong_layout:
                // With FLAG_ACTIVITY_SINGLE_TOP, an existing ListAnalyseReportActivity at the top
                // of the task is reused instead of stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(mApplication, ListAnalyseReportActivity.class);
                startActivity(intent);
                break;
            case R.id.mydowm_layout:
                intent.setClass(mApplication, TasksManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.help_layout:
                intent.setClass(mApplication, HelpWebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.set_on:
                intent.setClass(mApplication, SetOnActivity.class);
                startActivity(intent);
                break;
            case R.id.set_userAvater:
                changeHead();
                break;

            default:
                break;
        }


    }

    public void changeHead() {
        // The permission request is made and the picker is started straight after it, without
        // waiting for the user's answer.
        initPermission();
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(true)
                .start(mApplication, this, 233);
    }


    private void initPermission() {
        // Runtime permissions apply only from API 23. On older versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWritePermission = mApplication.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadPermission = mApplication.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);


            List<String> permissions = new ArrayList<String>();
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Only the storage permissions not yet granted are requested. When both are already
            // held, no request is made.
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }

}
