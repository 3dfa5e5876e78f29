/*
 * Lets the user pick a begin date, an end date and one photo, then uploads the photo and posts the
 * two dates with the returned picture id. Dates come back from DatePickerFragment through
 * returnDate, and the photo path comes back through onActivityResult into url. submit checks the
 * dates and url, then compresses on a ScaleThread. It uploads through UploadRequest, whose result
 * reaches the handler field, and submitContent then posts the record. url is the shared state:
 * updateView shows the add button or the preview depending on it, and it is replaced by the
 * compressed path or cleared on removal and failed posts.
 */
package com.norvonix.parent.activity;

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
import com.norvonix.parent.activity.calendar.DatePickerFragment;
import com.norvonix.parent.common.http.UploadRequest;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.threadpool.ScaleThread;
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

public class NewCookPicActivity extends BasicAppCompatActivity implements DatePickerFragment.TheListener {
    @InjectView(R.id.public_head_back) ImageView publicHeadBack;
    @InjectView(R.id.public_head_title) TextView publicHeadTitle;
    @InjectView(R.id.public_head_in) TextView publicHeadIn;
    @InjectView(R.id.public_head) RelativeLayout publicHead;
    @InjectView(R.id.datePicker1) TextView datePicker1;
    @InjectView(R.id.ig_arrow) ImageView igArrow;
    @InjectView(R.id.select_date1) RelativeLayout selectDate1;
    @InjectView(R.id.datePicker2) TextView datePicker2;
    @InjectView(R.id.ig_arrow2) ImageView igArrow2;
    @InjectView(R.id.select_date2) RelativeLayout selectDate2;
    @InjectView(R.id.imageview_add) ImageView imageviewAdd;
    @InjectView(R.id.imageview_url) ImageView imageviewUrl;
    @InjectView(R.id.v_selected) ImageView vSelected;
    @InjectView(R.id.rl_new_cours_pic) RelativeLayout rlNewCoursPic;
    @InjectView(R.id.title_layout) LinearLayout titleLayout;
    /**
     * Path of the chosen photo; empty or null means no photo is selected.
     */
    private String url;
    /**
     * Progress dialog shown for the whole upload-and-post sequence, built in setView.
     */
    private ProgressDialog loadingDialog;
    private AlertDialog dialog;
    /**
     * Request code passed with the storage permission request in initPermission.
     */
    public static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cook_pic);
        // Must follow setContentView so the ids resolve, and precede setView and setListen, which
        // dereference the injected fields.
        ButterKnife.inject(this);
        setView();
        setListen();
    }

    private void setListen(){
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the hardware back key and shows the exit-reminder
                // dialog built in setView.
                dialog.show();
            }
        });
        selectDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "begin" and "end" tags come back as the type argument of returnDate and
                // decide which date field is filled.
                showDatePickerDialog("begin");
            }
        });
        selectDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog("end");
            }
        });
        imageviewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
            }
        });
        vSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing url makes updateView hide the preview container and show the add button
                // again; the old image stays in imageviewUrl but is hidden.
                url = null;
                updateView();
            }
        });
        imageviewUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer only when a photo is selected, passing a one-item list with
                // index 0.
                if (!TextUtils.isEmpty(url)){
                    Intent intent = new Intent(NewCookPicActivity.this, ImagePagerActivity.class);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(url);
                    intent.putExtra("images", images);
                    intent.putExtra("index", 0);
                    intent.putExtra("need_download", true);
                    startActivity(intent);
                }
            }
        });
        publicHeadIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Both date fields must hold text, and url must be set, before compression starts;
        // otherwise the method only shows a message.
        if (!TextUtils.isEmpty(datePicker1.getText().toString()) && !TextUtils.isEmpty(datePicker2.getText().toString())) {
            try {
                // Both dates are parsed as yyyy-MM-dd and compared by millisecond value, so equal
                // begin and end dates pass and only an end strictly before the begin is rejected.
                // If either text does not parse, the order check is skipped and the url check
                // still runs.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date endPickerl = sdf.parse(datePicker2.getText().toString());
                Date beginPickerl = sdf.parse(datePicker1.getText().toString());
                if (endPickerl.getTime()<beginPickerl.getTime()) {
                    Toast.makeText(this,"开始时间大于结束时间，请重新设置",Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (ParseException e) {

            }
            if (TextUtils.isEmpty(url)) {
                T.showShort(this, "请上传您的课表");
            } else {
                compressedPicture();
            }
        } else {
            T.showShort(this, "请选择教学计划周期" );
        }
    }
    private void compressedPicture() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(url);
        // The Handler is created on the UI thread during the click, so handleMessage and the
        // submitPic call run there after ScaleThread finishes.
        ScaleThread thread = new ScaleThread(getBaseContext(), paths, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is taken as the list of output paths; an empty list means compression
                // produced nothing and the upload is not started.
                ArrayList<String> path = (ArrayList<String>) msg.obj;
                if (path.size() != 0) {
                    // url now points to the compressed file, so the upload and any later retry use
                    // that path.
                    url = path.get(0);
                    submitPic();
                } else {
                    T.showShort(NewCookPicActivity.this, "图片处理失败");
                }
            }
        });
        thread.start();
    }

    private void submitPic(){
        // This dialog stays up across upload and content post. It is dismissed on a failed upload
        // message, on an empty picture id, or in onEnd of the post.
        loadingDialog.show();
        // The upload result is delivered to the handler field, not returned here.
        new UploadRequest(handler, Macro.uploadUrl, 200, url, "").uploadRequest();
    }

    private void submitContent(String picId){
        // An empty id also ends the sequence, so the dialog opened in submitPic is dismissed here.
        if (TextUtils.isEmpty(picId)){
            T.showShort(this,"图片提交失败，请检查网络");
            loadingDialog.dismiss();
        }else{
            User user = UserDataManager.getInstance().getUser();
            // Keys and values are matched by position, so the two arrays must keep the same order
            // and length; content is always sent empty.
            String[] key = new String[]{"account_id", "begin_date", "end_date", "pic_id", "content"};
            Object[] value = new Object[]{user.account_id, datePicker1.getText().toString(), datePicker2.getText().toString(), picId, ""};
            RequestParams params = Util.buildPostParams(key, value);
            MyAsyncHttpClient.post(NewCookPicActivity.this, Macro.setCookPic, params, new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    T.showShort(NewCookPicActivity.this, "提交成功");
                    // Tells the calling screen a record was saved before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    T.showShort(NewCookPicActivity.this, "提交失败，请检查网络");
                    // After a failed post the photo is dropped, so the user must pick and upload
                    // it again.
                    url = null;
                    updateView();
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    // Closes the progress dialog opened in submitPic once the post completes.
                    loadingDialog.dismiss();
                }
            });
        }
    }

    private void showDatePickerDialog(String type) {
        // A fresh fragment is shown for each tap; the type tells returnDate which field to set.
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setButtonType(type);
        datePicker.show(getFragmentManager(), "datePicker");
    }

    private void setView(){
        publicHeadTitle.setText("每周食谱");
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("图片上传中");
        // Outside touches cannot close the dialog while an upload is running.
        loadingDialog.setCanceledOnTouchOutside(false);
        dialog = ExitReminderAlertDialogHelp.createDialog(this);
    }

    private void choosePhoto() {
        // The picker is started right after the permission request is issued, not from a
        // permission result callback.
        initPermission();
        // 233: request code of the photo picker, checked in onActivityResult
        PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(true)
                .setPreviewEnabled(true).start(this, 233);
    }

    private void initPermission() {
        // Runtime checks apply only from Android M; only permissions not yet granted are
        // requested, and no request is made when both are held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteExternalStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadExternalStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }


    private void updateView() {
        // Exactly one of the add button and the preview container is visible at a time.
        if (TextUtils.isEmpty(url)) {
            imageviewAdd.setVisibility(View.VISIBLE);
            rlNewCoursPic.setVisibility(View.GONE);
        } else {
            imageviewAdd.setVisibility(View.GONE);
            rlNewCoursPic.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker's request code is handled; cancels and other
        // requests leave url unchanged.
        if (resultCode == RESULT_OK && requestCode == 233) {
            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // The picker was limited to one photo, so the first entry is the selection.
                url = photos.get(0);
                updateView();
                // Only the displayed path has "/s/" replaced by "/b/"; url itself keeps the path
                // the picker returned.
                GlideUtil.showAngleImage(this, url.replaceAll("/s/", "/b/"), imageviewUrl);
            }
        }
    }

    @Override
    public void returnDate(String date, String type) {
        // Any type other than "begin" or "end" leaves both fields unchanged.
        if (type.equals("begin")){
            datePicker1.setText(date);
        }else if (type.equals("end")){
            datePicker2.setText(date);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the key alone never closes the activity; leaving depends on the
        // exit-reminder dialog.
        dialog.show();
    }

    /**
     * Created with the activity on the UI thread, so upload results are handled there and can
     * touch views and dialogs.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 275:
                    JSONObject json = (JSONObject)msg.obj;
                    // Success needs message code 275 and a JSON body whose "code" is the string
                    // "0"; a null body or any other code dismisses the dialog and shows the
                    // failure message.
                    if (json !=null && "0".equals(json.optString("code"))) {
                        JSONObject target = json.optJSONObject("target");
                        // picture_id is read from the "target" object, and submitContent handles
                        // an empty id.
                        String pictureId = target.optString("picture_id");
                        submitContent(pictureId);
                    } else {
                        loadingDialog.dismiss();
                        T.showShort(NewCookPicActivity.this,"图片提交失败，请检查网络");
                    }
                    break;
                default:
                    // Any other message code is treated as a failed upload.
                    loadingDialog.dismiss();
                    T.showShort(NewCookPicActivity.this,"图片提交失败，请检查网络");
                    break;
            }
        }
    };
}
