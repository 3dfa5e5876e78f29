/*
 * Lets the user record or pick a video, preview it, give it a title and publish it as a show
 * entry. On a fresh start the VideoType extra chooses between recording through MyRecordActivity
 * and picking a file that then goes through ActivityVideoTrimmer; both return a video path and a
 * cover picture path. Submitting uploads the cover, then the video, then posts both returned ids
 * with the title. Each step is started from EventHandler when the reply to the step before
 * arrives. Both paths survive recreation through the saved instance state.
 */
package com.norvonix.parent.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.video.MyRecordActivity;
import com.norvonix.parent.activity.video.VideoActivity;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.http.UploadRequest;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;
import com.norvonix.parent.video_compression.ActivityVideoTrimmer;
import com.norvonix.parent.video_compression.videotrimmer.utils.FileUtils;
import com.norvonix.parent.view.dialog.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BabyRecordVideoActivity extends BasicActivity{
    /**
     * Server ids of the uploaded video and cover. EventHandler sets them from the upload replies,
     * and submitBabyShow sends both.
     */
    private long videoPathId;
    private long videoPicPathId;

    public static final String SHOOTING_VIDEO = "shooting_video";
    public static final String LOCAL_VIDEO = "local_video";
    private String videoType;
    /**
     * Sent both as the upload type and as show_type. It is static, so all instances share it, and
     * it is never reassigned in this class.
     */
    private static int type=1;

    /**
     * The handler is created on every onCreate.
     */
    private EventHandler handler = null;

    @InjectView(R.id.imageView)
    ImageView imageView;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;

    private String videoPicPath;
    private String videoPath;
    private LoadingDialog uploadTipsDlg;

    public static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_record_video);
        ButterKnife.inject(this);
        init();
        // Only a fresh start opens the recorder or picker. After recreation the saved paths and
        // cover are restored instead, so a rotation does not start a new capture.
        if (savedInstanceState == null) {
            getPic();
        } else {
            videoPath = savedInstanceState.getString("video_path");
            videoPicPath = savedInstanceState.getString("pic_path");
            if (!TextUtils.isEmpty(videoPicPath)) {
                GlideUtil.showAngleImage(this, "file://"+videoPicPath, imageView);
            }
        }
        setLinsten();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("video_path", videoPath);
        outState.putString("pic_path", videoPicPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 101, the storage read request made by chooseVideo, reruns chooseVideo once
        // it is granted. initPermission's request uses code 1 and is not handled here.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseVideo();
        }
    }

    private void setLinsten() {
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideo();
            }
        });
        publicHeadIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only title stops the submit with a toast and starts no
                // upload.
                if (TextUtils.isEmpty(etName.getText().toString().trim())){
                    T.show(BabyRecordVideoActivity.this, "请设置一个标题吧", Toast.LENGTH_SHORT);
                }else {
                    // The dialog is built once and reused on later submits. The EventHandler paths
                    // and submitMedia dismiss it when the chain ends or fails.
                    if (uploadTipsDlg==null){
                        uploadTipsDlg = new LoadingDialog(BabyRecordVideoActivity.this,"正在转码...",true);
                    }
                    uploadTipsDlg.show();
                    // The chain starts with the cover picture; the video is sent only after the
                    // cover's reply arrives in EventHandler.
                    submitMedia(videoPicPath);
                }
            }
        });
    }


    /**上传文件
     *
     * @param path
     */
    private void submitMedia(String path) {
        // Both paths must be non-empty, even though only path is uploaded. So a missing video
        // stops the chain before the cover is sent, and also stops the later video step.
        if (!TextUtils.isEmpty(videoPath)&&!TextUtils.isEmpty(videoPicPath))
            new UploadRequest(handler,Macro.uploadUrl,type,path,"").uploadRequest();

        else {
            if (uploadTipsDlg != null) {
                uploadTipsDlg.dismiss();
            }
            T.show(BabyRecordVideoActivity.this, "没有读取到文件", Toast.LENGTH_SHORT);
        }
    }

    /**拍摄或选择视频*/
    private void getPic() {
        // A missing VideoType, or one matching neither constant, starts neither recording nor
        // picking.
        if (SHOOTING_VIDEO.equals(videoType)) {
            takeVideo();
        }else if (LOCAL_VIDEO.equals(videoType)){
            chooseVideo();
        }

    }

    /**选择视频*/
    public void chooseVideo() {
        // Without read permission it goes through requestPermission with code 101, and
        // onRequestPermissionsResult calls back here once that is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.permission_read_storage_rationale), 101);
        }else {
            Intent intent = new Intent();
            intent.setTypeAndNormalize("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_video)), 10014);
        }
    }

    /**播放视频*/
    public void showVideo() {
        Intent intent = new Intent(this, VideoActivity.class);
        // videoPath is a plain file path, so the scheme is added before VideoActivity receives it.
        intent.putExtra("url","file://"+videoPath);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the recorder, the picker or the trimmer closes this screen; any other non-OK
        // result just returns.
        if (resultCode != RESULT_OK) {
            if (resultCode==RESULT_CANCELED){
                finish();
            }
            return ;
        }
        // The recorder returns both paths in its extras; if there are no extras, the screen
        // closes.
        if (requestCode == 10005) {//拍摄视频
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                videoPath = bundle.getString("video_path");
                videoPicPath=bundle.getString("pic_path");
                GlideUtil.showAngleImage(this, "file://"+videoPicPath, imageView);
            } else {
                finish();
            }
        } else if (requestCode == 10014) {//选择视频
            // The picked Uri is not used directly; it goes to the trimmer, whose result comes back
            // under request 10015.
            Uri selectedUri = data.getData();
            if (selectedUri != null) {
                startTrimActivity(selectedUri);
            } else {
                T.showLong(this, R.string.toast_cannot_retrieve_selected_video);
            }
        }
        else if (requestCode==10015){//裁剪完成
            // The trimmer's result uses the same video_path and pic_path keys as the recorder's.
            Bundle bundle = data.getExtras();
            videoPath = bundle.getString("video_path");
            videoPicPath=bundle.getString("pic_path");
            GlideUtil.showAngleImage(this, "file://"+videoPicPath, imageView);
        }
    }
    /**
     * Start Video Trimmer Activity
     *
     * @param data Source Uri
     */
    private void startTrimActivity(@NonNull Uri data) {
        Intent intent = new Intent(this, ActivityVideoTrimmer.class);
        intent.putExtra("EXTRA_VIDEO_PATH", FileUtils.getPath(this, data));
        // Grade 1 sends a videotime of 30 and grade 2 sends 300. Any other grade sends no
        // videotime extra at all.
        if (AppRightUtil.getVipGrade()==1) {
            intent.putExtra("videotime",30);
        }else if (AppRightUtil.getVipGrade()==2){
            intent.putExtra("videotime",300);
        }
        startActivityForResult(intent, 10015);
    }
    private void init() {
        // Created before getPic or any upload can run, since UploadRequest and HttpRequest deliver
        // their results to this handler.
        handler = new EventHandler(this);
        videoType = getIntent().getStringExtra("VideoType");
    }

    /**拍小视频*/
    public void takeVideo() {
        // initPermission only starts the request and does not wait for an answer, so the recorder
        // is launched straight after it, granted or not.
        initPermission();
        Intent intent=new Intent();
        intent.setClass(this,MyRecordActivity.class);
        if (AppRightUtil.getVipGrade()==1) {
            intent.putExtra("videotime",30);
        }else if (AppRightUtil.getVipGrade()==2){
            intent.putExtra("videotime",300);
        }
        startActivityForResult(intent, 10005);
    }
    private void initPermission(){
        // Runtime checks apply from API 23; below that the code requests nothing.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.
                    WRITE_EXTERNAL_STORAGE);
            int hasReadContactsPermission = checkSelfPermission(Manifest.permission.
                    READ_EXTERNAL_STORAGE);

            List<String> permissions = new ArrayList<String>();
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }

    /**
     * 申请权限，需要时先弹框说明理由
     * @param permission
     * @param rationale
     * @param requestCode
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a reason should be shown, a dialog explains it first and requests
        // only on the positive button; the negative button does nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_title_rationale));
            builder.setMessage(rationale);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(BabyRecordVideoActivity.this, new String[]{permission}, requestCode);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
    private void uploadSuccess(){
        Intent intent = new Intent();
        intent.setClass(this, ListPersonalShowActivity.class);
        // SINGLE_TOP reuses the list screen if it is already on top instead of stacking another
        // one, and this screen then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isBackParadise",true);
        startActivity(intent);
        finish();
    }

    /**提交宝贝秀*/
    private void submitBabyShow(){

        // Only app type 3 may post; for any other type the dialog is dismissed and a toast is
        // shown, although both files are already uploaded.
        if (UserDataManager.getInstance().getAppType() == 3) {
            User user = UserDataManager.getInstance().getUser();
            StudentItem student = UserDataManager.getInstance().getStudentiterm();
            // Keys and values line up by index, and 6 is their count. For example, key 4,
            // show_name, pairs with the current title text.
            String[] key={"account_id","student_id","media_id","bg_img_id","show_name","show_type"};
            Object[] value = { user.account_id, student.student_id,videoPathId,videoPicPathId,etName.getText().toString(),type};
            String params = Util.buildPostParams(6, key, value);
            // The 19 given here comes back as msg.arg1 with message 272, which is how the handler
            // recognises this reply.
            HttpRequest request = new HttpRequest(handler, Macro.uploadBabyShow, 19);
            request.postRequest(params);
        }else {
            if (uploadTipsDlg != null) {
                uploadTipsDlg.dismiss();
            }
            T.show(this,"您不是家长无法上传",Toast.LENGTH_SHORT);
        }
    }

    /**消息处理*/
    private class EventHandler extends Handler {
        private final WeakReference<BabyRecordVideoActivity> mActivity;
        public EventHandler(BabyRecordVideoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BabyRecordVideoActivity activity = mActivity.get();
            // Messages that arrive after the activity has been garbage-collected are dropped.
            if (activity != null) {
                int status = msg.what;
                switch (status) {
                    case 272:
                        // Only replies tagged 19 are handled. A code other than "0" shows an error
                        // dialog, while "0" moves on to uploadSuccess.
                        if (msg.arg1==19){
                            if (!"0".equals(((JSONObject) msg.obj).optString("code"))){
                                uploadTipsDlg.dismiss();
                                new android.app.AlertDialog.Builder(activity).setTitle("提示").setMessage("服务器错误，上传失败").setPositiveButton("确定",null).show();
                            } else {
                                activity.uploadSuccess();//上传成功
                            }
                        }
                        break;
                    case 259://网络错误
                        uploadTipsDlg.dismiss();
                        T.showShort(activity,R.string.net_error);
                        break;
                    case 275://文件上传成功
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject!=null){
                            JSONObject json = jsonObject.optJSONObject("target");
                            String picOrVideo = json.optString("picture_url");
                            long picidOrVideoid = json.optLong("picture_id");
                            // Both uploads report through this case. A returned URL ending in mp4
                            // marks the video step, and anything else marks the cover. For
                            // example, a cover reply with picture_id 7 sets videoPicPathId to 7
                            // and uploads videoPath; the later mp4 reply stores its id and calls
                            // submitBabyShow.
                            if (picOrVideo.endsWith("mp4")){
                                videoPathId=picidOrVideoid;
                                submitBabyShow();
                            }else {
                                videoPicPathId=picidOrVideoid;
                                submitMedia(videoPath);
                            }
                        }
                        break;
                    // Any other message code only dismisses the dialog, which ends the chain
                    // without a message to the user.
                    default:
                        uploadTipsDlg.dismiss();
                        break;
                }
            }
        }
    }
}
