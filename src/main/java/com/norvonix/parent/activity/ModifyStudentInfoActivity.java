/*
 * Edits one student's profile (name, sex, birthday, first parent name and phone) and head picture.
 * onCreate takes the student from the "item" extra, or from the cached one when the app type is 3,
 * and initView fills the views and wires taps for sex, name, birthday and picture. A save goes
 * from publishModify through an HttpRequest tagged 1010 to EventHandler and then
 * parsePublishsonObject. A picture goes from the picker (code 233) to ClipImageActivity,
 * uploadImage, parseUploadsonObject and a second post tagged 1011. The fields name, stubirth,
 * pname, pphone, sextype and headUrl carry submitted values from the request methods to the reply
 * handlers, which write them into UserDataManager's caches.
 */
package com.norvonix.parent.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.image.ClipImageActivity;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.http.UploadRequest;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

public class ModifyStudentInfoActivity extends BasicAppCompatActivity {

    /**
     * Id given to showDialog and matched in onCreateDialog to build the birthday picker.
     */
    private static final int BEGIN = 0;
    /**
     * Tag given to UploadRequest; EventHandler forwards a 275 message to parseUploadsonObject only
     * when arg1 equals this value.
     */
    private static int UPLOAD_FILE = 9999;
    /**
     * Request code for the storage permission request in initPermission; no permission result
     * callback is handled in this class.
     */
    public static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;

    /**
     * Rebuilt when onCreateDialog builds the birthday dialog, and used only to seed its starting
     * year, month and day.
     */
    private Calendar calendar = null;

    /**
     * Created in onCreate before initView, because every HttpRequest and UploadRequest built here
     * posts its reply to this handler.
     */
    private EventHandler handler = null;

    private TextView tv_sex;
    private TextView stu_birth;
    private TextView accoutinfo_pic_info;

    private TextView stu_parent_name;
    private TextView stu_first_phone;
    private EditText stu_name;

    private LinearLayout accoutinfo_account;

    /**
     * Every shown value comes from this student, and its student_id keys all requests and cache
     * lookups.
     */
    private StudentItem student;

    private ImageView headImg;

    /**
     * Set from the upload reply and kept until the 1011 reply arrives, when it is written to the
     * cache and loaded into headImg.
     */
    private String headUrl;
    private ImageView pic_vip;
    /**
     * name, stubirth, pname and pphone are captured in publishModify, and the success handlers
     * copy them into the cache, so the cache holds exactly what was sent rather than what the
     * views show later.
     */
    private String name;
    private String stubirth;
    private String pname;
    private String pphone;
    /**
     * Sex as the string "0" or "1". It starts from student.sex, the sex dialog changes it, and on
     * success Integer.valueOf turns it back into the cached int.
     */
    private String sextype;
    private ImageView mBtnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_studentinfo);
        // When the "item" extra is absent and the app type is 3, the single cached student from
        // UserDataManager is edited instead.
        student = (StudentItem) getIntent().getSerializableExtra("item");
        if (student == null && 3 == UserDataManager.getInstance().getAppType()) {
            student = UserDataManager.getInstance().getStudentiterm();
        }
        // Must exist before any request is started, because replies are delivered through it.
        handler = new EventHandler(this);
        initView();
    }

    public void initView() {
        super.initLayout(false, "修改宝宝信息", true, true, "修改");
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView public_head_in = (TextView) findViewById(R.id.public_head_in);
        public_head_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishModify();
            }
        });

        headImg = (ImageView) findViewById(R.id.accoutinfo_pic_info);
        // headImg must be looked up first, because showImage loads into it.
        showImage(student.picture_url);
        RelativeLayout headImgrl = (RelativeLayout) findViewById(R.id.accoutinfo_pic);
        headImgrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
            }
        });

        pic_vip = (ImageView) findViewById(R.id.pic_vip);
        if (AppRightUtil.isVip()) {
            pic_vip.setImageResource(R.drawable.vip);
        }

        // Seeded from the student so that saving without opening the sex dialog resends the
        // current value.
        sextype = student.sex + "";
        tv_sex = (TextView) findViewById(R.id.sex_tv);
        // Only 1 shows 男; any other value, 0 included, shows 女.
        tv_sex.setText(student.sex == 1 ? "男" : "女");
        accoutinfo_account = (LinearLayout) findViewById(R.id.accoutinfo_account);
        accoutinfo_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The positive button is 女 and sets "0"; the negative button is 男 and sets "1".
                // Each changes only the label and sextype, and nothing is sent until
                // publishModify.
                new AlertDialog.Builder(ModifyStudentInfoActivity.this)
                        .setMessage("请选择性别").setTitle("提示")
                        .setPositiveButton("女",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        sextype = "0";
                                        tv_sex.setText("女");
                                        dialog.cancel();
                                    }
                                })
                        .setNegativeButton("男",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        sextype = "1";
                                        tv_sex.setText("男");
                                        dialog.cancel();
                                    }
                                }).show();

            }
        });
        accoutinfo_pic_info = (TextView) findViewById(R.id.tv_names);
        accoutinfo_pic_info.setText(student.student_name);
        stu_name = (EditText) findViewById(R.id.stu_name);
        stu_name.setText(student.student_name);
        LinearLayout accoutinfo_name = (LinearLayout) findViewById(R.id.accoutinfo_name);
        accoutinfo_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name field becomes focusable and the soft keyboard is forced visible, so
                // tapping the row edits the name in place.
                stu_name.setFocusable(true);
                stu_name.setFocusableInTouchMode(true);
                stu_name.requestFocus();
                ModifyStudentInfoActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            }
        });
        stu_birth = (TextView) findViewById(R.id.stu_birth);
        LinearLayout stu_birthll = (LinearLayout) findViewById(R.id.accoutinfo_sex);
        stu_birthll.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                // showDialog is the managed-dialog API: the Activity calls onCreateDialog(BEGIN)
                // the first time and reuses that dialog afterwards.
                showDialog(BEGIN);
            }
        });

        // The literal string "null" is treated like an empty birthday and shown blank.
        // publishModify rejects both, so a date must be picked before saving.
        if (!student.birthday.equals("") && !student.birthday.equals("null")) {
            stu_birth.setText(student.birthday);
        } else {
            stu_birth.setText("");
        }

        stu_parent_name = (TextView) findViewById(R.id.stu_parent_name);
        stu_parent_name.setText(student.first_parent_name);
        stu_first_phone = (TextView) findViewById(R.id.stu_first_phone);
        stu_first_phone.setText(student.first_account_no);
    }

    public void choosePhoto() {
        // Storage permissions that are still missing are requested. The picker then starts for one
        // photo with camera, GIF and preview enabled, and its result returns to onActivityResult
        // under request code 233.
        initPermission();
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(true)
                .start(this, 233);
    }

    /**
     * On API 23 and above, only permissions not yet granted are collected, and nothing is
     * requested when both are granted. Below API 23 the method does nothing.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<>();

            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }

    public void publishModify() {

        // Stored in fields rather than locals, so the reply handlers can copy the submitted values
        // into the cache.
        name = stu_name.getText().toString();
        stubirth = stu_birth.getText().toString();

        pname = stu_parent_name.getText().toString();

        pphone = stu_first_phone.getText().toString();

        // Only an exactly empty name is rejected; a name made only of spaces passes.
        if (name.equals("")) {
            Toast.makeText(this, "姓名不能够为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Matches the display rule in initView: a blank or literal "null" birthday blocks the save
        // with a toast.
        if (stubirth.equals("") || stubirth.equals("null")) {
            Toast.makeText(this, "生日不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Keys and values are parallel arrays passed with count 6, which matches their length; the
        // trailing commas add no element.
        String[] key = {"student_id", "student_name", "sex", "birthday",
                "first_account_name", "first_account_no",};
        Object[] value = {student.student_id, name, sextype, stubirth, pname,
                pphone,};
        String params = Util.buildPostParams(6, key, value);
        // Tag 1010 makes EventHandler send the reply to parsePublishsonObject.
        new HttpRequest(handler, Macro.modify_stuinfo, 1010)
                .postRequest(params);

    }

    /**
     * A null reply is ignored without any toast. A missing "code" defaults to 1, and the reply
     * counts as a success only when the code equals JSON_CODE_SUCCESS.
     */
    public void parsePublishsonObject(JSONObject json) {
        if (json == null) {
            return;
        }
        int code = json.optInt("code", 1);
        if (code == Constants.JSON_CODE_SUCCESS) {
            Toast.makeText(this, R.string.modify_student_success,
                    Toast.LENGTH_SHORT).show();
            // For role 3 the single cached student is edited in place and persisted under the key
            // "student". Any exception from saving is swallowed, so the screen still closes.
            if (Macro.getCurrentAppRole() == 3) {

                StudentItem cachestudent = UserDataManager.getInstance()
                        .getStudentiterm();
                cachestudent.student_name = name;
                cachestudent.birthday = stubirth;
                cachestudent.first_parent_name = pname;
                cachestudent.first_account_no = pphone;
                cachestudent.sex = Integer.valueOf(sextype);
                try {
                    ShareUtil.getInstance().saveObject("student", cachestudent);
                } catch (Exception e1) {
                }

                // The score request for "pCompleteStuInfo" is made only when the cached student
                // already has a picture_url, which the upload flow sets. The screen finishes with
                // RESULT_OK either way, and the points toast shows only on a success code.
                if (!TextUtils.isEmpty(UserDataManager.getInstance().getStudentiterm().picture_url)) {
                    IntegralAddHttp.getIntegralScore(this, "pCompleteStuInfo", new IntegralAddHttp.CallBack() {
                        @Override
                        public void doNext(int code, Double addPoint) {
                            if (code == Constants.JSON_CODE_SUCCESS) {
                                IntegralAddHttp.getToast(ModifyStudentInfoActivity.this, "pCompleteStuInfo", addPoint);
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                ModifyStudentInfoActivity.this.finish();

                            } else {
                                ModifyStudentInfoActivity.this.setResult(RESULT_OK);
                                ModifyStudentInfoActivity.this.finish();
                            }
                        }
                    });
                } else {
                    setResult(RESULT_OK);
                    finish();
                }

            } else {
                // For other roles the list entry is refreshed asynchronously, but finish runs
                // right after the request starts. The callback therefore completes after the
                // screen has closed, using the fields captured in publishModify.
                getSingleStudentInfo();

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);

                finish();
            }
        } else {
            Toast.makeText(this,
                    R.string.add_account_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 将修改后的宝宝信息同步到本地缓存的学生列表
    public void getSingleStudentInfo() {
        String[] key = {"student_id",};
        Object[] value = {student.student_id,};
        // Count 1 matches the single key and value.
        String params = Util.buildGetParams(1, key, value);

        MyAsyncHttpClient.get(
                this,
                Macro.singleStudentsUrl + params,
                new MyJsonResponse() {

                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        StudentItem studentItem = UserDataManager.getInstance()
                                .parseSingleStudentJsonObjectNoSave(response);
                        // Only picture_url is taken from the fetched item; the other fields come
                        // from the submitted values. When parsing yields null, the cached list is
                        // left unchanged.
                        if (studentItem != null) {

                            StudentListData studentlist = UserDataManager.getInstance()
                                    .getStudentListData();

                            StudentItem cachestudent = studentlist
                                    .getItemById(student.student_id);
                            cachestudent.student_name = name;
                            cachestudent.birthday = stubirth;
                            cachestudent.first_parent_name = pname;
                            cachestudent.first_account_no = pphone;
                            cachestudent.sex = Integer.valueOf(sextype);
                            cachestudent.picture_url = studentItem.picture_url;

                        }

                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        Toast.makeText(ModifyStudentInfoActivity.this,
                                "同步学生信息失败！", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * A successful upload reply supplies "target", whose picture_url is kept in headUrl and whose
     * picture_id is posted with the student's id as account_id, type 2 and empty name and sex.
     * That post is tagged 1011, so its reply reaches the 1011 branch of EventHandler.
     */
    public void parseUploadsonObject(JSONObject json) {
        if (json == null) {
            return;
        }

        int code = json.optInt("code", 1);
        if (code == Constants.JSON_CODE_SUCCESS) {

            JSONObject data = json.optJSONObject("target");
            headUrl = data.optString("picture_url");
            long fileId = data.optLong("picture_id");

            String[] key = {"account_id", "picture_id", "type", "name", "sex"};
            Object[] value = {student.student_id, fileId, 2, "", ""};
            String params = Util.buildPostParams(5, key, value);
            new HttpRequest(handler, Macro.modifySelfAccountUrl, 1011)
                    .postRequest(params);

        } else {
            // On a failure code only a toast is shown: headUrl is not set and the head image stays
            // as it was.
            Toast.makeText(this, R.string.upload_file_fail,
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // From the picker result, the first path in "SELECTED_PHOTOS" is handed to
        // ClipImageActivity; a missing or empty list shows a toast asking for a picture.
        if (resultCode == RESULT_OK && requestCode == 233) {
            ArrayList<String> path = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (path != null && !path.isEmpty()) {
                String pic_path = path.get(0);

                Intent intent = new Intent(this, ClipImageActivity.class);
                intent.putExtra("path", pic_path);
                startActivityForResult(intent, Constants.REQUEST_CLIP);
            } else {
                Toast.makeText(ModifyStudentInfoActivity.this, "请选择头像上传", Toast.LENGTH_SHORT).show();
            }

        }
        if (requestCode == Constants.REQUEST_CLIP && data != null) {
            String pic_path = data.getExtras().getString("path");

            if (pic_path != null) {
                if (pic_path.startsWith("file://")) {
                    pic_path = pic_path.substring(7, pic_path.length());
                }
                uploadImage(pic_path);
            }
        }
    }

    private void showImage(String url) {
        // Glide loads the URL as a bitmap, center-cropped and disk-cached, with default_head shown
        // while loading and on failure. setResource replaces plain display with a circular
        // drawable, so every loaded head appears round.
        Glide.with(this).load(url).asBitmap().centerCrop().diskCacheStrategy(
                DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head).into(new BitmapImageViewTarget(headImg) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                drawable.setCircular(true);
                headImg.setImageDrawable(drawable);
            }
        });
    }


    private void uploadImage(String path) {
        // UPLOAD_FILE is the tag that lets EventHandler route the upload reply to
        // parseUploadsonObject.
        new UploadRequest(handler, Macro.uploadUrl, UPLOAD_FILE, path, "").uploadRequest();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // The dialog opens on the current date. The managed dialog is built once, so later
            // openings keep the last picked date rather than resetting.
            case BEGIN:
                calendar = Calendar.getInstance(Locale.CHINESE);
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp,
                                          int year,
                                          int month,
                                          int dayOfMonth) {

                        String monthstr;
                        String daystr;
                        // DatePicker months are 0-based, so month 8 becomes "09" and month 9
                        // becomes "10". Days below 10 are padded, so 7 becomes "07", and the text
                        // always has the form year-MM-dd.
                        if (month < 9) {
                            monthstr = "0" + (month + 1);
                        } else {
                            monthstr = String.valueOf(month + 1);
                        }
                        if (dayOfMonth < 10) {
                            daystr = "0" + dayOfMonth;
                        } else {
                            daystr = String.valueOf(dayOfMonth);
                        }

                        stu_birth.setText(year + "-" + monthstr + "-"
                                + daystr);

                    }
                }, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar.get(Calendar.DATE));
                break;
        }
        return dialog;
    }

    /**
     * The handler is static and holds the activity through a WeakReference, so pending network
     * replies do not keep a finished screen alive. A message that arrives after the activity has
     * been collected is dropped.
     */
    private static class EventHandler extends Handler {
        private final WeakReference<ModifyStudentInfoActivity> mActivity;

        public EventHandler(ModifyStudentInfoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ModifyStudentInfoActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            int what = msg.what;
            switch (what) {
                // A 272 message carries a JSON reply in obj, and arg1 picks the request: 1010 is
                // the profile save and 1011 is the picture link post.
                case 272: {
                    JSONObject root = (JSONObject) msg.obj;
                    if (msg.arg1 == 1010) {
                        activity.parsePublishsonObject(root);
                    } else if (msg.arg1 == 1011) {

                        // The 1011 branch does not read root. It shows the upload toast, updates
                        // the cached head URL and reloads the image from headUrl.
                        Toast.makeText(activity,
                                R.string.upload_file_success,
                                Toast.LENGTH_SHORT).show();

                        // Role 3 keeps one cached student and is updated directly. Other roles
                        // update the matching entry of the cached student list by id.
                        if (Macro.getCurrentAppRole() == 3) {

                            StudentItem cachestudent = UserDataManager.getInstance()
                                    .getStudentiterm();
                            cachestudent.picture_url = activity.headUrl;

                        } else {

                            StudentListData studentlist = UserDataManager.getInstance()
                                    .getStudentListData();

                            studentlist.updateStudentHeadById(activity.student.student_id,
                                    activity.headUrl);
                        }
                        activity.showImage(activity.headUrl);
                    }
                }
                break;

                // Only a reply tagged UPLOAD_FILE is handled here; any other arg1 is ignored.
                case 275: {
                    JSONObject json = (JSONObject) msg.obj;
                    if (msg.arg1 == ModifyStudentInfoActivity.UPLOAD_FILE) {
                        activity.parseUploadsonObject(json);
                    }
                }
                break;

                // A 259 message shows a network error toast and leaves the views and cache as they
                // were.
                case 259: {
                    Toast.makeText(activity,
                            R.string.net_error, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
