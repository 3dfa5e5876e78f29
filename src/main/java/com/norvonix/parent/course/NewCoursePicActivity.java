/*
 * Builds a teaching plan from a begin date, an end date and one schedule photo, then uploads it in
 * two steps. The date rows open DatePickerFragment, and returnDate writes the result into the
 * matching TextView. PhotoPicker's result lands in onActivityResult and sets url. url is shared by
 * the preview, the remove button, updateView and submit. submit checks the dates and the photo,
 * then submitPic uploads the image; handler receives the outcome and passes the picture id to
 * submitContent. submitContent posts the plan fields to Macro.uploadTeachUrl. Both back paths show
 * an exit-reminder dialog instead of finishing directly.
 */
package com.norvonix.parent.course;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.ImagePagerActivity;
import com.norvonix.parent.activity.calendar.DatePickerFragment;
import com.norvonix.parent.common.http.UploadRequest;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.ExitReminderAlertDialogHelp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

public class NewCoursePicActivity extends BasicAppCompatActivity implements DatePickerFragment.TheListener {


    /**
     * These fields are package-private so the generated NewCoursePicActivity$$ViewInjector can
     * assign them directly.
     */
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    @InjectView(R.id.public_head)
    RelativeLayout publicHead;
    @InjectView(R.id.datePicker1)
    TextView datePicker1;
    @InjectView(R.id.ig_arrow)
    ImageView igArrow;
    @InjectView(R.id.select_date1)
    RelativeLayout selectDate1;
    @InjectView(R.id.datePicker2)
    TextView datePicker2;
    @InjectView(R.id.ig_arrow2)
    ImageView igArrow2;
    @InjectView(R.id.select_date2)
    RelativeLayout selectDate2;
    @InjectView(R.id.imageview_add)
    ImageView imageviewAdd;
    @InjectView(R.id.v_selected)
    ImageView vSelected;
    @InjectView(R.id.rl_new_cours_pic)
    RelativeLayout rlNewCoursPic;
    @InjectView(R.id.title_layout)
    LinearLayout titleLayout;
    @InjectView(R.id.imageview_url)
    ImageView imageviewUrl;
    /**
     * Exit reminder shown by the header back button and by onBackPressed. Neither path calls
     * finish in this class.
     */
    private AlertDialog dialog;
    /**
     * Stays open for both requests. It is shown in submitPic and dismissed on an upload failure,
     * on an empty picture id, or in onEnd of the content post.
     */
    private ProgressDialog loadingDialog;
    /**
     * Request code passed with the storage-permission request in initPermission.
     */
    public static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;

    /**
     * Local path of the chosen photo, or null when none is chosen. A null or empty value shows the
     * add button and stops submit.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_course_pic);
        // Must follow setContentView so the injector can find the views. setView and setListen use
        // the injected fields, so they must come after it.
        ButterKnife.inject(this);
        setView();
        setListen();
    }


    private void setListen() {
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });

        selectDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "begin" and "end" tags come back as buttonType in returnDate, which uses
                // them to pick the TextView that shows the date.
                showDatePickerDialog("begin");
            }
        });
        selectDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog("end");
            }
        });
        imageviewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePhoto();
            }
        });

        vSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the chosen photo; updateView then shows the add button again and hides
                // the preview.
                url = null;
                updateView();
            }
        });

        publicHeadIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        imageviewUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the pager only when a photo is chosen, passing a one-item list that starts
                // at index 0.
                if (!TextUtils.isEmpty(url)){
                    Intent intent = new Intent(NewCoursePicActivity.this,ImagePagerActivity.class);
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(url);
                    intent.putExtra("images", images);
                    intent.putExtra("index",0);
                    intent.putExtra("need_download",true);
                    startActivity(intent);
                }
            }
        });
    }



    @Override
    public void onBackPressed() {
        dialog.show();
    }


    private void submit() {
        // Both date texts must be non-empty before the dates are compared and before the photo is
        // checked.
        if (TextUtils.isEmpty(datePicker1.getText().toString()) || TextUtils.isEmpty(datePicker2.getText().toString())) {
            T.showShort(this,"请选择教学计划周期");
        }else {
            try {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                Date date2 = sdf.parse(datePicker2.getText().toString());
                Date date1 = sdf.parse(datePicker1.getText().toString());
                // 结束日期早于开始日期时提示重新设置
                if (date2.getTime() < date1.getTime()) {
                    Toast.makeText(this, "开始时间大于结束时间，请重新设置",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

            } catch (ParseException e) {
            }
            // Also reached when a date fails to parse, because the catch falls through to this
            // check.
            if (TextUtils.isEmpty(url)) {
                T.showShort(this, "请上传您的课表");
            }else {
                submitPic();
            }
        }
    }

    private void submitPic() {
        loadingDialog.show();
        // The upload result comes back as a Message to handler, so the loading dialog stays open
        // until handler or submitContent closes it.
        new UploadRequest(handler,Macro.uploadUrl,200,url,"").uploadRequest();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 275 with a JSON code of "0" moves on, taking picture_id from its target
            // object. Every other what value or code dismisses the loading dialog and shows the
            // failure toast.
            switch (msg.what) {
                case 275:
                    JSONObject json = (JSONObject) msg.obj;
                    if (json != null && "0".equals(json.optString("code"))) {
                        JSONObject target = json.optJSONObject("target");
                        String pic_id = target.optString("picture_id");
                        // The dialog is left open here because submitContent still has its post to
                        // make.
                        submitContent(pic_id);
                    } else {
                        loadingDialog.dismiss();
                        T.showShort(NewCoursePicActivity.this,"图片提交失败，请检查网络");
                    }
                    break;
                default:
                    loadingDialog.dismiss();
                    T.showShort(NewCoursePicActivity.this,"图片提交失败，请检查网络");
                    break;
            }

        }
    };

    private void submitContent(String obj) {
        // An empty picture id counts as an upload failure.
        if (TextUtils.isEmpty(obj)) {
            T.showShort(this,"图片提交失败，请检查网络");
            loadingDialog.dismiss();
        }else {
            User user = UserDataManager.getInstance().getUser();
            String[] key = new String[]{"class_id", "account_id", "account_name", "begin_date", "end_date", "pic_id"};
            // Matched to the keys by index. The class id comes from the current class item, the
            // account fields from the signed-in user, and the dates are sent exactly as the
            // TextViews show them.
            Object[] value = new Object[]{UserDataManager.getInstance().getClassiterm().class_id, user.account_id, user.name, datePicker1.getText().toString(), datePicker2.getText().toString(), obj};
            RequestParams params = Util.buildPostParams(key, value);
            MyAsyncHttpClient.post(this, Macro.uploadTeachUrl, params, new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    T.showShort(NewCoursePicActivity.this, "提交成功");
                    // RESULT_OK tells the caller that a plan was created.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    T.showShort(NewCoursePicActivity.this, "提交失败，请检查网络");
                    // After a failed post the photo is cleared, so the user must pick it again
                    // before resubmitting.
                    url = null;
                    updateView();
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    loadingDialog.dismiss();
                }
            });

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233 is the request code given to PhotoPicker in choosePhoto. Only the first path in
        // SELECTED_PHOTOS is used, which matches the photo count of 1.
        if (resultCode == RESULT_OK && requestCode == 233) {
            if (data != null) {
                ArrayList<String> photos = null;
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                url = photos.get(0);
                    updateView();
                // The preview loads the path with "/s/" replaced by "/b/", while url itself, which
                // is what gets uploaded, keeps the original path.
                GlideUtil.showAngleImage(this,url.replaceAll("/s/","/b/"),imageviewUrl);
            }
        }
    }

    private void choosePhoto() {
        initPermission();
        // One photo at most, with camera, GIFs and preview enabled. The result comes back in
        // onActivityResult with code 233.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(true)
                .start(this, 233);
    }

    private void setView() {
        publicHeadTitle.setText("教学计划");
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("图片上传中");
        loadingDialog.setCanceledOnTouchOutside(false);
        dialog = ExitReminderAlertDialogHelp.createDialog(this);
    }

    private void showDatePickerDialog(String name) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setButtonType(name);
        newFragment.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void returnDate(String date, String buttonType) {
        // A buttonType other than "begin" or "end" leaves both date fields unchanged.
        if (buttonType.equals("begin")) {
            datePicker1.setText(date);
        } else if (buttonType.equals("end")) {
            datePicker2.setText(date);
        }

    }

    private void updateView() {
        if (TextUtils.isEmpty(url)) {
            imageviewAdd.setVisibility(View.VISIBLE);
            rlNewCoursPic.setVisibility(View.GONE);
        }else {
            imageviewAdd.setVisibility(View.GONE);
            rlNewCoursPic.setVisibility(View.VISIBLE);
        }
    }

    private void initPermission() {
        // Runtime permission checks apply only from API 23; below that, nothing is requested here.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Asks only for what is missing. For example, if read is granted but write is not, the
            // request holds only WRITE_EXTERNAL_STORAGE.
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }
}
