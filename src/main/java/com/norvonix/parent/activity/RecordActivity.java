/*
 * Lets a user compose a post of text plus photos or a single video and publish it to a server,
 * with the target module chosen by the businesstype extra. Picks come back through
 * onActivityResult from a photo picker, a video recorder, or a gallery pick followed by a trim
 * screen; they fill mPathShow or videoPath and set operationtype, which the publish listener reads
 * to choose between submitImage and submitVideo. Image posts go through a ScaleThread whose result
 * message reaches mHandler, which builds one multipart post; video posts build the same form
 * directly, and both replies arrive at mReceiver, which on success calls onResultOk to request
 * points and finish. Type 6 instead uploads each scaled photo on its own through UploadRequest,
 * counts the replies in EventHandler, and then posts the collected picture ids with
 * requestPublishCookReplay.
 */
package com.norvonix.parent.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.ObservableScrollView;
import com.norvonix.parent.AppConfig;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.video.MyRecordActivity;
import com.norvonix.parent.activity.video.VideoActivity;
import com.norvonix.parent.adapter.PhotoAdapter;
import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.common.http.ConnectionHelper;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.http.PostFileBody;
import com.norvonix.parent.common.http.UploadRequest;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.threadpool.ScaleThread;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;
import com.norvonix.parent.video_compression.ActivityVideoTrimmer;
import com.norvonix.parent.video_compression.videotrimmer.utils.FileUtils;
import com.norvonix.parent.view.DialogIosSheet;
import com.norvonix.parent.view.ExitReminderAlertDialogHelp;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends BasicAppCompatActivity {
    private static final String TAG = "RecordActivity";
    private ImageView btn_record_camera;
    private ImageView btn_record_photo;
    private ImageView btn_record_video;
    private ImageView btn_view_video;
    private String carmeraPath;
    private TextView mBtnPublish;
    private RecyclerView mRecyclerView;
    private ObservableScrollView mScrollView;
    private ImageView flaotingButton;
    private PhotoAdapter photoAdapter;
    /**
     * Paths of the chosen photos, shared by reference with the PhotoAdapter built in
     * setRecyclerView; every add, remove or clear is followed by notifyDataSetChanged so the grid
     * matches the list. It is created in setRecyclerView, so it stays null until initView has run.
     */
    public ArrayList<String> mPathShow;
    /**
     * Cap on photos per post, set once in initData: 50 for types 7 and 10014, otherwise
     * Constants.PIC_MAX_SIZE. choosePhoto and onActivityResult subtract the current photo count
     * from it to get the picker's remaining quota.
     */
    private int maxPic;
    public View mProgress;              //进度指示

    private String title = "";
    /**
     * Besides recording where the media came from, this value selects the submit path in
     * mPublishListener and the choices offered by setFab; deleting the video or the last photo
     * resets it to 0.
     */
    private int operationtype = 0;        //0默认  10002图片  10003本地视频  10005拍摄视频
    private int type; //宝宝相册:8 班级空间:7 趣味家园:10014 实物展示:6
    private int role;
    /**
     * Read from the businessid extra with a default of 0; it is sent as reference_id for types 8,
     * 10013 and 10014, as cook_id in the type 6 reply, and passed on to the video recorder.
     */
    private Long businessid;
    private ImageView video_delete;
    /**
     * Local paths of the recorded or trimmed video and of its cover image; a null videoPath means
     * no video is attached, which the publish checks and the 10005 branch rely on.
     */
    private String videoPath, videoPicPath;
    private RelativeLayout item_video_layout;
    private ImageView item_image_video;
    @SuppressWarnings("unchecked")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.obj is null for the empty Message sent by submitImage, so the null check lets a
            // text-only post go out with no file parts.
            ArrayList<String> path = (ArrayList<String>) msg.obj;
            List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
            if (path != null) {
                for (int i = 0; i < path.size(); i++) {
                    String p = path.get(i);
                    File f = null;
                    // Videos and images are attached the same way; each file's part name comes
                    // from its list index, so three paths become images[0], images[1] and
                    // images[2] in order.
                    if (p.indexOf(".mp4") != -1) {
                        f = new File(p);
                        PostFileBody body = new PostFileBody("images[" + i
                                + "]", f);
                        mapFiles.add(body);
                    } else {
                        f = new File(p);
                        f.getTotalSpace();
                        PostFileBody body = new PostFileBody("images[" + i
                                + "]", f);
                        mapFiles.add(body);
                    }
                }
            }
            String content = mEditText.getText().toString();
            List<NameValuePair> mList = new ArrayList<NameValuePair>();
            mList.add(new BasicNameValuePair("content", content));
            // 判断你在哪个模块发布的
            if (type == 7) {
                mList.add(new BasicNameValuePair("reference_id", String
                        .valueOf(UserDataManager.getInstance().getClassiterm().class_id)));// 班级ID
                mList.add(new BasicNameValuePair("type", "2"));
                mList.add(new BasicNameValuePair("title", content));
                mList.add(new BasicNameValuePair("account_id", String
                        .valueOf(UserDataManager.getInstance().getUser().account_id)));
            } else if (type == 8) {
                mList.add(new BasicNameValuePair("reference_id", String
                        .valueOf(businessid)));// 孩子ID
                mList.add(new BasicNameValuePair("type", "3"));
                mList.add(new BasicNameValuePair("title", content));
                mList.add(new BasicNameValuePair("account_id", String
                        .valueOf(UserDataManager.getInstance().getUser().account_id)));
            } else if (type == 10013) {
                mList.add(new BasicNameValuePair("reference_id", String
                        .valueOf(businessid)));
                mList.add(new BasicNameValuePair("type", String.valueOf(6)));
                mList.add(new BasicNameValuePair("title", content));
                mList.add(new BasicNameValuePair("account_id", String
                        .valueOf(UserDataManager.getInstance().getUser().account_id)));
            } else if (type == 10014) {
                mList.add(new BasicNameValuePair("reference_id", String
                        .valueOf(businessid)));
                mList.add(new BasicNameValuePair("type", String.valueOf(7)));
                mList.add(new BasicNameValuePair("title", content));
                mList.add(new BasicNameValuePair("account_id", String
                        .valueOf(UserDataManager.getInstance().getUser().account_id)));
            }
            // Request id 0 is passed; the reply is handled by mReceiver, which hides the progress
            // indicator and routes success to onResultOk.
            ConnectionHelper.obtainInstance().httpPost(Macro.multiuploadUrl, 0, mList, mapFiles, mReceiver);
        }
    };

    private Context mApplication;
    private EventHandler handler = null;
    private ImageView mBtnBack;
    private EditText mEditText;
    private String url_file;
    /**
     * Set to the photo count before the type 6 uploads start and decremented by EventHandler for
     * every 275 reply; when it reaches zero publicCook posts the collected ids.
     */
    private int imgUploadCounter;      // 剩余待上传的图片数，以此判定提交时机
    private String fileId;
    /**
     * Picture ids taken from the single-upload replies and joined with commas by
     * requestPublishCookReplay; cleared at the start of each type 6 publish and after the first
     * upload failure of an attempt.
     */
    private List<String> imgIds = new ArrayList<String>();
    /**
     * Publish handler for every type except 6. Text is required unless type is 8, and at least one
     * photo or a video is required unless type is 10014 or 7. After that operationtype picks the
     * path: 10003 refuses to send without a video path, 10005 falls back to submitImage when no
     * video path is set, and every other value submits images.
     */
    private View.OnClickListener mPublishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = mEditText.getText().toString();
            if (type != 8 && TextUtils.isEmpty(content)) {
                T.showShort(getBaseContext(),
                        R.string.toast_show_notext);
            } else if (type != 10014 && type != 7 && videoPath == null && mPathShow.size() == 0) {
                T.showShort(getBaseContext(),
                        R.string.toast_show_notnull);
            } else {
                switch (operationtype) {
                    case 10002:
                        submitImage();
                        break;
                    case 10003:
                        if (videoPath == null || videoPath.equals("")) {
                            T.showShort(getBaseContext(), R.string.videopath_null);
                        } else {
                            submitVideo();
                        }
                        break;
                    case 10004:
                        submitImage();
                        break;
                    case 10005:
                        if (videoPath == null || videoPath.equals("")) {
                            submitImage();
                        } else {
                            submitVideo();
                        }
                        break;
                    default:
                        submitImage();
                        break;
                }
            }
        }
    };

    /**
     * Sorts files newest first: the file with the later last-modified time compares as smaller, so
     * it comes first.
     */
    public class FileComparator implements Comparator<File> {

        public int compare(File file1, File file2) {
            if (file1.lastModified() > file2.lastModified()) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Accepts only files whose name ends in .jpg; the name is lower-cased before the test, so
     * A.JPG is accepted as well.
     */
    public FileFilter fileFilter = new FileFilter() {

        public boolean accept(File file) {
            String fileName = file.getName();
            // 在这里通过了过滤
            if (fileName.toLowerCase().endsWith(".jpg")) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * The header back button shows the exit reminder dialog built in onCreate instead of leaving
     * directly.
     */
    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            dialog.show();
        }
    };
    private AlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Application context used for several toasts, including those raised from EventHandler
        // and the cook reply parser.
        mApplication = BbcApplication.context;
        // Each instance creates its own handler, so replies go to the instance that sent the
        // request.
        handler = new EventHandler(this);
        // The dialog has to exist before initView wires mBackListener, and onKeyDown shows the
        // same instance for the back key.
        dialog = ExitReminderAlertDialogHelp.createDialog(this);
        // initData must run before initView: initTitle reads title to build the header and type to
        // decide which publish handler to attach.
        initData();
        initView();
    }

    private void initData() {
        // A missing businesstype extra gives 0, which matches none of the module branches, so such
        // a post carries only the content field.
        type = getIntent().getIntExtra("businesstype", 0);
        role = getIntent().getIntExtra("role",0);
        // Types 7 and 10014 allow up to 50 photos; everything else uses the shared constant.
        if (type == 7 || type ==10014){
            maxPic = 50;
        }else{
            maxPic = Constants.PIC_MAX_SIZE;
        }
        businessid = getIntent().getLongExtra("businessid", 0);
        // The starting operationtype comes from the caller, so the source sheet may open in
        // photo-only or video-only mode before anything is picked.
        operationtype = getIntent().getIntExtra("operationtype", 0);
        // title only feeds the header text; an unlisted type leaves it empty and the header reads
        // just the prefix.
        if (type == 7) {
            title = "班级空间";
        } else if (type == 8) {
            title = "宝宝相册";
        } else if (type == 10014) {
            title = "趣味家园";
        } else if (type == 6) {
            title = "实物展示";
        }

    }

    private void initView() {
        initWidgets();
        initTitle();
        setRecyclerView();
        item_video_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(RecordActivity.this,
                        VideoActivity.class);
                intent2.putExtra("url", "file://" + videoPath);
                startActivity(intent2);
            }
        });
    }

    private void initWidgets() {
        video_delete = (ImageView) findViewById(R.id.video_delete);
        mScrollView = (ObservableScrollView) findViewById(R.id.record_scrollView);
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnPublish = (TextView) findViewById(R.id.public_head_in);
        mEditText = (EditText) findViewById(R.id.edittext_record);
        mRecyclerView = (RecyclerView) findViewById(R.id.addview_recycler_view);
        flaotingButton = (ImageView) findViewById(R.id.record_choose_fab);
        item_video_layout = (RelativeLayout) findViewById(R.id.record_video_layout);
        item_image_video = (ImageView) findViewById(R.id.image_video);
        mProgress = findViewById(R.id.progress_record_create);
        // The progress view is shown while a post is being sent and hidden by the reply handlers.
        mProgress.setBackgroundColor(getResources().getColor(R.color.color_progress));
    }


    /**
     * Shows an action sheet whose choices depend on the current mode: 10005 and 10003 offer
     * recording or a local video, 10002 offers only photos, and any other value offers all three.
     * Once one kind of media is attached, the sheet therefore stops offering the other kind.
     */
    private void setFab(int operationtype) {
        if (operationtype == 10005
                || operationtype == 10003) {
            // 视频模式
            new DialogIosSheet(RecordActivity.this).builder()
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("拍摄视频", DialogIosSheet.SheetItemColor.Blue,
                            new DialogIosSheet.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    takeVideo();
                                }
                            })
                    .addSheetItem("本地视频", DialogIosSheet.SheetItemColor.Blue,
                            new DialogIosSheet.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    chooseVideo();
                                }
                            }).show();
        } else if (operationtype == 10002) {
            // 图片模式
            new DialogIosSheet(RecordActivity.this).builder()
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("图片", DialogIosSheet.SheetItemColor.Blue,
                            new DialogIosSheet.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    choosePhoto();
                                }
                            }).show();
        } else {
            // 默认模式
            new DialogIosSheet(RecordActivity.this).builder()
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("图片", DialogIosSheet.SheetItemColor.Blue,
                            new DialogIosSheet.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    choosePhoto();
                                }
                            })
                    .addSheetItem("拍摄视频", DialogIosSheet.SheetItemColor.Blue,
                            new DialogIosSheet.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    takeVideo();
                                }
                            })
                    .addSheetItem("本地视频", DialogIosSheet.SheetItemColor.Blue,
                            new DialogIosSheet.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    chooseVideo();
                                }
                            }).show();
        }

    }

    private void initTitle() {
        super.initLayout(false, "新建" + title, true, true, "发布");
        mBtnBack.setOnClickListener(mBackListener);
        // Removing the video shows the photo grid again and resets operationtype to 0, so the
        // source sheet offers every choice once more.
        video_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRecyclerView.setVisibility(View.VISIBLE);
                item_video_layout.setVisibility(View.GONE);
                videoPath = null;
                videoPicPath = null;
                operationtype = 0;
            }
        });

        // Type 6 gets its own publish flow: each photo is scaled, uploaded alone through
        // UploadRequest, and the returned ids are then posted as a reply by
        // requestPublishCookReplay.
        if (type == 6) {
            mEditText.setHint("记录下食谱的详情吧。");
            mBtnPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String content = mEditText.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        T.showShort(getBaseContext(),
                                R.string.toast_show_notext);
                    } else if (videoPath == null && mPathShow.size() == 0) {
                        T.showShort(getBaseContext(),
                                R.string.toast_show_notnull);
                    } else {
                        // Counter, failure flag and id list are reset before any upload starts, so
                        // replies from this attempt are counted from a clean state and a new
                        // failure can be reported again.
                        imgUploadCounter = mPathShow.size();
                        isFailed = false;
                        imgIds.clear();
                        if (imgUploadCounter == 0) {
                            T.showShort(getBaseContext(),
                                    R.string.toast_show_notextpic);
                        } else {
                            showObtaining();
                            if (mPathShow.size() > 0) {
                                // ScaleThread posts the scaled paths to this inline handler, which
                                // starts one upload per path.
                                ScaleThread thread = new ScaleThread(
                                        getBaseContext(), mPathShow,
                                        new Handler() {
                                            @SuppressWarnings("unchecked")
                                            @Override
                                            public void handleMessage(
                                                    android.os.Message msg) {
                                                super.handleMessage(msg);
                                                ArrayList<String> s = (ArrayList<String>) msg.obj;
                                                for (String path : s) {
                                                    if (path.startsWith("file://")) {
                                                        path = path.substring(7, (path.length()));
                                                    }
                                                    uploadFile(path);
                                                }

                                            }
                                        });
                                thread.start();
                            } else {
                                dismissObtaining();
                            }
                        }
                    }
                }

            });
        } else {
            mBtnPublish.setOnClickListener(mPublishListener);
        }
    }

    /**
     * Sends one file to Macro.uploadUrl with request id 200; the replies are delivered to handler,
     * the activity's EventHandler, where 275 counts a finished upload and 276 reports a failure.
     */
    private void uploadFile(String path) {
        new UploadRequest(handler, Macro.uploadUrl,
                200, path, "").uploadRequest();
    }

    /**
     * Called from EventHandler once every upload reply has been counted; it rechecks text and
     * photos, hides the progress indicator and shows a toast if either is missing, and otherwise
     * sends the reply with the collected ids.
     */
    private void publicCook() {
        String content = mEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            dismissObtaining();
            T.showShort(getBaseContext(), R.string.toast_show_notext);
        } else if (mPathShow.size() == 0) {
            dismissObtaining();
            T.showShort(getBaseContext(),
                    R.string.toast_show_notextpic);
        } else if (!TextUtils.isEmpty(content)) {
            requestPublishCookReplay();
        }

    }

    /**
     * Builds the photo list and its adapter; the adapter callbacks keep operationtype in step with
     * the list.
     */
    private void setRecyclerView() {

        mPathShow = new ArrayList<String>();
        photoAdapter = new PhotoAdapter(this, mPathShow, new PhotoAdapter.CallBanck() {
            @Override
            public void delete(int i) {
                mPathShow.remove(i);
                photoAdapter.notifyDataSetChanged();
                if (mPathShow.size() == 0) {
                    operationtype = 0;
                } else {
                    operationtype = 10002;
                }
            }

            @Override
            public void showItem(int i) {
                // A position one past the last photo opens the source sheet for the current mode;
                // any other position opens the preview starting at that photo.
                if (i == mPathShow.size()) {
                    setFab(operationtype);
                } else {
                    PhotoPreview.builder()
                            .setPhotos(mPathShow)
                            .setCurrentItem(i)
                            .start(RecordActivity.this);
                }
            }


        });
        // Photos are laid out in a vertical staggered grid of three columns.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(photoAdapter);

    }



    /**
     * The quota is maxPic minus the photos already chosen, stored in the shared AppConfig.max_pic;
     * with maxPic 50 and 48 chosen the picker allows 2 more, and at 0 only a toast is shown. Picks
     * come back under request code 233.
     */
    public void choosePhoto() {
        //选择图片
        if (mPathShow != null) {
            AppConfig.max_pic = maxPic - mPathShow.size();
        } else {
            AppConfig.max_pic = maxPic;
        }
        initPermission();
        if (AppConfig.max_pic > 0) {
            PhotoPicker.builder()
                    .setPhotoCount(AppConfig.max_pic)
                    .setShowCamera(true)
                    .setShowGif(true)
                    .setPreviewEnabled(true)
                    .start(this, 233);
        } else {
            T.showShort(mApplication, getApplicationContext().getResources().getString(R.string.toast_max_pic));
        }
    }

    /**
     * Checks camera usability first and shows a toast if it fails; otherwise it starts
     * MyRecordActivity with the business extras, and the result returns under 10005 carrying
     * video_path and pic_path.
     */
    public void takeVideo() {
        //拍照视频
        boolean b = Util.isCameraUseable();
        if (!b) {
            Toast.makeText(this, "请打开摄像头权限", Toast.LENGTH_SHORT).show();
        } else {
            initPermission();
            Intent intent = new Intent();
            intent.putExtra("businessid", businessid);
            intent.putExtra("businesstype", type);
            intent.putExtra("role",role);
            intent.setClass(this, MyRecordActivity.class);
            this.startActivityForResult(intent,10005);

        }

    }

    /**
     * Without read storage permission this call only requests it and does not open the picker.
     * With permission, a system chooser for openable video content opens and the pick returns
     * under PICK_VIDEO_REQUEST.
     */
    public void chooseVideo() {
        //选择本地视频
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.permission_read_storage_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Select video from gallery.
            Intent intent = new Intent();
            intent.setTypeAndNormalize("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(
                    Intent.createChooser(
                            intent,
                            getString(R.string.label_select_video)),
                    PICK_VIDEO_REQUEST);
        }
    }

    /**
     * When the system says a rationale should be shown, a dialog explains it and the request is
     * made only after the positive button; the negative button requests nothing. Otherwise the
     * request is made at once.
     */
    private void requestPermission(final String permission, String rationale,
                                   final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_title_rationale));
            builder.setMessage(rationale);
            builder.setPositiveButton(
                    "确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(RecordActivity.this,
                                    new String[]{permission}, requestCode);

                        }
                    });
            builder.setNegativeButton(
                    "取消", null);
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission}, requestCode);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick, recording or trim leaves the
        // current state unchanged.
        if (resultCode == RESULT_OK) {
            // Code 233 appends the picker's selection, skipping any path already in the list with
            // a toast so the same photo is never attached twice.
            if (requestCode == 233) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                if (photos != null) {
                    for (String photo : photos) {
                        if (!mPathShow.contains(photo)) {
                            mPathShow.add(photo);
                        } else {
                            T.showShort(mApplication, "重复的图片将不会添加");
                        }
                    }
                }
                photoAdapter.notifyDataSetChanged();
                // operationtype becomes 10002 whenever at least one photo is present, because
                // max_pic then differs from maxPic; with maxPic 50 and 3 photos max_pic is 47, so
                // the mode is 10002.
                AppConfig.max_pic = maxPic - mPathShow.size();
                if (AppConfig.max_pic != maxPic) {
                    operationtype = 10002;
                } else {
                    operationtype = 0;
                }
            } else if (requestCode == 666) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                if (photos != null) {
                    mPathShow.clear();
                    mPathShow.addAll(photos);
                }
                photoAdapter.notifyDataSetChanged();
                AppConfig.max_pic = maxPic - mPathShow.size();
                if (AppConfig.max_pic != maxPic) {
                    operationtype = 10002;
                } else {
                    operationtype = 0;
                }
            } else if (requestCode == 10005) {
                // Without extras nothing is attached and operationtype keeps its previous value.
                if (data != null && data.getExtras() != null) {
                    // The photo grid and the video preview are shown one at a time; the grid is
                    // hidden while a video is attached.
                    mRecyclerView.setVisibility(View.GONE);
                    Bundle b = data.getExtras();
                    videoPath = b.getString("video_path");
                    videoPicPath = b.getString("pic_path");
                    item_video_layout.setVisibility(View.VISIBLE);

                    GlideUtil.showAngleImage(this, "file://" + videoPicPath,
                            item_image_video);
                    operationtype = 10005;
                }
            } else if (requestCode == PICK_VIDEO_REQUEST) {
                // A picked video is handed to the trim screen rather than attached directly; the
                // trimmed result arrives under REQUEST_CODE_TRIM_VIDEO.
                Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    startTrimActivity(selectedUri);
                } else {
                    T.showLong(this, R.string.toast_cannot_retrieve_selected_video);
                }
            } else if (requestCode == REQUEST_CODE_TRIM_VIDEO) {
                // The trimmed video is attached like a recorded one, except that operationtype
                // becomes 10003, which requires a video path at publish time.
                mRecyclerView.setVisibility(View.GONE);
                Bundle b = data.getExtras();
                videoPath = b.getString("video_path");
                videoPicPath = b.getString("pic_path");
                item_video_layout.setVisibility(View.VISIBLE);

                GlideUtil.showAngleImage(this, "file://" + videoPicPath,
                        item_image_video);
                operationtype = 10003;

            }
        }
    }

    /**
     * Resolves the content Uri to a file path with FileUtils.getPath and passes it under
     * EXTRA_VIDEO_PATH; the trim screen's result returns under REQUEST_CODE_TRIM_VIDEO.
     */
    private void startTrimActivity(@NonNull Uri uri) {
        Intent intent = new Intent(RecordActivity.this, ActivityVideoTrimmer.class);
        intent.putExtra(EXTRA_VIDEO_PATH, FileUtils.getPath(this, uri));
        startActivityForResult(intent, REQUEST_CODE_TRIM_VIDEO);
    }

    /**
     * With photos, ScaleThread scales them and posts the result to mHandler; with none, an empty
     * Message goes straight to mHandler, so text-only posts use the same sending code.
     */
    private void submitImage() {
        if (mPathShow.size() > 0) {
            ScaleThread thread = new ScaleThread(getBaseContext(), mPathShow,
                    mHandler);
            thread.start();
        } else {
            mHandler.sendMessage(new Message());
        }
        mProgress.setVisibility(View.VISIBLE);
        // For app role 3 the shared AppConfig.notiGrow flag is also set when a post is submitted.
        if (Macro.getCurrentAppRole()==3){
            AppConfig.notiGrow = true;
        }
    }

    /**
     * Posts the video and its cover in one multipart request with the same form fields as
     * mHandler, without a scaling step; the reply goes to mReceiver.
     */
    private void submitVideo() {
        mProgress.setVisibility(View.VISIBLE);
        String content = mEditText.getText().toString();
        ArrayList<String> pathArr = new ArrayList<String>();
        // Order matters for the part names: the video becomes images[0] and the cover images[1].
        pathArr.add(videoPath);
        pathArr.add(videoPicPath);

        List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
        if (pathArr != null) {
            for (int i = 0; i < pathArr.size(); i++) {
                String p = pathArr.get(i);
                File f = null;
                f = new File(p);
                PostFileBody body = new PostFileBody("images[" + i + "]", f);
                mapFiles.add(body);
            }
        }
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("content", content));
        // Same module mapping as mHandler: 7 uses the class id with type 2, 8 uses businessid with
        // type 3, 10014 type 7 and 10013 type 6.
        if (type == 7) {
            mList.add(new BasicNameValuePair("reference_id", String
                    .valueOf(UserDataManager.getInstance().getClassiterm().class_id)));// 班级ID
            mList.add(new BasicNameValuePair("type", "2"));
            mList.add(new BasicNameValuePair("title", content));
            mList.add(new BasicNameValuePair("account_id", String
                    .valueOf(UserDataManager.getInstance().getUser().account_id)));
        } else if (type == 8) {
            mList.add(new BasicNameValuePair("reference_id", String
                    .valueOf(businessid)));// 孩子ID
            mList.add(new BasicNameValuePair("type", "3"));
            mList.add(new BasicNameValuePair("title", content));
            mList.add(new BasicNameValuePair("account_id", String
                    .valueOf(UserDataManager.getInstance().getUser().account_id)));
        } else if (type == 10014) {
            mList.add(new BasicNameValuePair("reference_id", String
                    .valueOf(businessid)));
            mList.add(new BasicNameValuePair("type", "7"));
            mList.add(new BasicNameValuePair("title", content));
            mList.add(new BasicNameValuePair("account_id", String
                    .valueOf(UserDataManager.getInstance().getUser().account_id)));
        } else if (type == 10013) {
            mList.add(new BasicNameValuePair("reference_id", String
                    .valueOf(businessid)));
            mList.add(new BasicNameValuePair("type", "6"));
            mList.add(new BasicNameValuePair("title", content));
            mList.add(new BasicNameValuePair("account_id", String
                    .valueOf(UserDataManager.getInstance().getUser().account_id)));
        }
        ConnectionHelper.obtainInstance().httpPost(Macro.multiuploadUrl, 0, mList, mapFiles, mReceiver);
    }

    /**
     * For app role 3 it increments the album count and refreshes the album time of the current
     * student; otherwise it does the same for every student in the list whose id equals studentid.
     */
    public void updateStudentNumber(Long studentid) {
        if (Macro.getCurrentAppRole()==3){
            StudentItem student = UserDataManager.getInstance().getStudentiterm();
            student.albumn_number++;
            student.albumn_time = Util.getTime();
        }else {
            StudentListData studentlist = UserDataManager.getInstance().getStudentListData();
            for (StudentItem toitem : studentlist.getDataList()) {
                // compareTo compares the Long values, so boxed ids match by value rather than by
                // object identity.
                if (studentid.compareTo(toitem.student_id) == 0) {
                    toitem.albumn_number++;
                    toitem.albumn_time = Util.getTime();
                }
            }
        }

    }

    public void onResultError(int reqId) {

    }

    /**
     * Reached from mReceiver after the server returns the success code; it hides the progress
     * indicator, updates the local album data for type 8 and then decides whether to request
     * points.
     */
    @Override
    public void onResultOk(JSONObject object, int reqId) {
        super.onResultOk(object, reqId);
        FileUtil.deleteFile();
        mProgress.setVisibility(View.GONE);
        // The local album count and time are bumped once the server has accepted the post.
        if (type == 8) {
            updateStudentNumber(businessid);
        }
        // The points task depends on app type and module: for app types other than 3, type 7 gives
        // tPubClassSpace, 8 tPubBabyGrowth and 6 tPubCook; for app type 3 only type 8 gives
        // pPubBabyGrowth. Any other combination requests no points.
        String taskIdentity = null;
        if (UserDataManager.getInstance().getAppType()!=3){
            if (type == 7) {
                taskIdentity = "tPubClassSpace";
            } else if (type == 8) {
                taskIdentity = "tPubBabyGrowth";
            } else if (type == 6) {
                taskIdentity = "tPubCook";
            }
        }else {
            if (type == 8) {
                taskIdentity = "pPubBabyGrowth";
            }
        }

        // Either way the activity finishes with RESULT_OK, after the points callback when a task
        // applies and at once otherwise.
        if (taskIdentity != null) {
            final String finalTaskIdentity = taskIdentity;
            IntegralAddHttp.getIntegralScore(this, taskIdentity, new IntegralAddHttp.CallBack() {
                @Override
                public void doNext(int code, Double addPoint) {
                    if (code == Constants.JSON_CODE_SUCCESS) {
                        IntegralAddHttp.getToast(RecordActivity.this, finalTaskIdentity, addPoint);
                    } else {
                        Toast.makeText(RecordActivity.this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();
                    }
                    RecordActivity.this.setResult(RESULT_OK);
                    RecordActivity.this.finish();
                }
            });
        } else {
            Toast.makeText(this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();
            RecordActivity.this.setResult(RESULT_OK);
            RecordActivity.this.finish();
        }
    }

    /**
     * Handles replies to the multipart posts. It hides the progress indicator first, then branches
     * on resultCode: RESULT_OK shows the network error toast, 500 shows the body and writes it to
     * a file in the cache directory, 408 shows a timeout, and anything else is parsed as JSON.
     */
    public ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {

        @Override
        public void onResult(int resultCode, int reqId, Object tag, String resp) {

            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            if (resultCode == RESULT_OK) {
                T.showShort(getBaseContext(), R.string.net_error);
                onResultError(reqId);
            } else if (resultCode == 500) {
                T.showShort(getBaseContext(), resp);
                // The file name is error followed by a fourteen-digit timestamp and .txt, so two
                // failures in the same second write to the same file.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                String dateString = formatter.format(System.currentTimeMillis());
                String url = FileUtil.getCacheDir(getBaseContext()) + "/error"
                        + dateString + ".txt";
                FileUtil.writeFileSdcard(url, resp);
                onResultError(reqId);
            } else if (resultCode == 408) {
                T.showShort(getBaseContext(), R.string.time_out);
                onResultError(reqId);
            } else {
                try {
                    JSONObject object = new JSONObject(resp);
                    // getInt throws when code is missing, so a reply without code, like a non-JSON
                    // body, ends in the catch and is treated as an error.
                    int code = object.getInt("code");
                    // Any errors object is shown as raw JSON text, before and independent of the
                    // success check.
                    JSONObject errors = object.optJSONObject("errors");
                    if (errors != null) {
                        T.showShort(getBaseContext(), errors.toString());
                    }

                    if (code == Constants.JSON_CODE_SUCCESS) {
                        onResultOk(object, reqId);
                    } else {
                        T.showShort(getBaseContext(), object.getString("message"));
                        onResultError(reqId);
                    }
                } catch (JSONException e) {
                    onResultError(reqId);
                }
            }


        }

        @Override
        public void onRequestCanceled(int requestId, Object tag) {

        }

    };


    @Override
    public void onBackPressed() {
        // Finishes with RESULT_OK directly, without the exit reminder dialog.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the exit reminder and consumes the event, so the key is not passed
        // on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    // 请求发布美味食谱帖子
    private void requestPublishCookReplay() {
        List<String> imgIds = this.imgIds;
        // Joins ids with commas and drops the trailing one: ids a and b give a,b, and no ids give
        // an empty string.
        StringBuilder ids = new StringBuilder();
        for (String id : this.imgIds) {
            ids.append(id).append(",");
        }
        String imgIds1;
        if (ids.length() > 1) {
            imgIds1 = ids.deleteCharAt(ids.length() - 1).toString();
        } else {
            imgIds1 = "";
        }
        // STEP 1. 验证发布者身份信息
        Long account_id = UserDataManager.getInstance().getUser().getAccount_id();
        // Nothing is sent without a nonzero account id; the method returns without a request or a
        // toast.
        if (account_id == null || account_id == 0) {
            return;
        }
        // STEP 2. 参数准备，初始化回复参数定义
        String res_ids = imgIds1;                                                //图片id
        String content = mEditText.getText().toString().trim();                 //内容
        Long cook_id = businessid;                                               //食谱id
        String[] key = {"account_id", "res_ids", "content", "cook_id"};
        Object[] value = {account_id, res_ids, content, cook_id};
        // Builds the post body from four keys and their matching values, in the same order.
        String params = Util.buildPostParams(4, key, value);
        // STEP 3. 请求数据
        new HttpRequest(handler, Macro.postDetailCookReply, 5009).postRequest(params);

    }

    /**
     * 反序列化发表食谱后服务器的返回的JSONObject对象
     */
    public void parsePublisCookJsonObject(JSONObject json) {
        // 解析数据
        if (json == null) {
            return;
        } else {
            // STEP 1.隐藏正在提交数据
            dismissObtaining();
            // A missing code defaults to 1, which is handled as failure unless it equals the
            // success constant.
            int code = json.optInt("code", 1);
            if (code == Constants.JSON_CODE_SUCCESS) {
                // On success the tPubCook points are requested, and the activity finishes with
                // RESULT_OK from the callback whatever the points result; on failure the screen
                // stays open.
                IntegralAddHttp.getIntegralScore(RecordActivity.this, "tPubCook", new IntegralAddHttp.CallBack() {
                    @Override
                    public void doNext(int code, Double addPoint) {
                        if (code == Constants.JSON_CODE_SUCCESS) {
                            IntegralAddHttp.getToast(RecordActivity.this, "tPubCook", addPoint);
                        } else {
                            T.showShort(mApplication, R.string.bbshow_all_success);
                        }
                        RecordActivity.this.setResult(RESULT_OK);
                        RecordActivity.this.finish();
                    }
                });
            } else {
                // 发表失败
                T.showShort(mApplication, R.string.publish_failed);
            }
        }
    }

    /**
     * Request codes for onActivityResult; they must stay distinct from the inline codes 233, 666
     * and 10005 so each result reaches the right branch.
     */
    private static final int REQUEST_CODE_TRIM_VIDEO = 10015;
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    private static final int PICK_VIDEO_REQUEST = 10014;
    /**
     * Request code for the read storage permission asked for by chooseVideo.
     */
    private static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    //是否上传失败
    private boolean isFailed = false;

    //事件响应
    private class EventHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep a finished activity in memory; messages
         * that arrive after it has been collected are dropped.
         */
        private final WeakReference<RecordActivity> mActivity;

        public EventHandler(RecordActivity activity) {
            this.mActivity = new WeakReference<RecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecordActivity activity = mActivity.get();
            if (activity != null) {
                // Message kinds used here: 259 network error, 272 reply to a post request, 275
                // reply to a single upload, and 276 upload failure.
                switch (msg.what) {
                    //网络错误
                    case 259:
                        T.showShort(activity, R.string.net_error);
                        break;
                    // 发表美味食谱成功回复
                    case 272:
                        activity.dismissObtaining();
                        // arg1 carries the request id; only 5009, the cook reply sent by
                        // requestPublishCookReplay, is parsed.
                        JSONObject root = (JSONObject) msg.obj;
                        switch (msg.arg1) {
                            case 5009:
                                activity.parsePublisCookJsonObject(root);
                                break;
                        }
                        break;

                    // 单张图片上传回复
                    case 275:
                        JSONObject json = (JSONObject) msg.obj;
                        // A code string of 0 marks a successful upload; the returned picture_id is
                        // kept only when it is non-empty.
                        if (json != null && "0".equals(json.optString("code"))) {
                            JSONObject data = json.optJSONObject("target");
                            fileId = data.optString("picture_id");
                            if (!TextUtils.isEmpty(fileId)) {
                                activity.imgIds.add(fileId);
                            }
                        }
                        // The counter drops for every 275 reply, successful or not, so publishing
                        // still follows the last reply; three photos start the counter at 3, and
                        // the third reply calls publicCook.
                        activity.imgUploadCounter--;
                        if (activity.imgUploadCounter == 0) {
                            // 图片全部上传完毕后发布
                            publicCook();
                            activity.photoAdapter.notifyDataSetChanged();
                        }
                        break;
                    // 上传失败回复
                    case 276:
                        // isFailed is set here and cleared when a publish starts. The toast, the
                        // reset and the clearing of ids therefore run at most once per publish
                        // attempt, however many uploads fail.
                        if (!isFailed) {
                            isFailed = true;
                            // 图片上传失败
                            // STEP 1.
                            activity.dismissObtaining();
                            T.showLong(mApplication, "图片上传失败");
                            // Resets the shared picker quota to the full maxPic.
                            AppConfig.max_pic = maxPic;
                            // 清理图片id列表
                            activity.imgIds.clear();
                            activity.photoAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }

    /**
     * 显示得到数据的指示器
     */
    private void showObtaining() {
        mProgress.setVisibility(View.VISIBLE);
    }
    /**
     * 隐藏得到数据的指示器
     */
    private void dismissObtaining() {
        mProgress.setVisibility(View.GONE);
    }
    public static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;
    /**
     * From API level M on, requests write and read external storage together for whichever is not
     * yet granted, under code 1; the request does not wait for the user's answer.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWRITE_EXTERNAL_STORAGEPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadContactsPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            if (hasWRITE_EXTERNAL_STORAGEPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1, the storage request from initPermission, only logs each grant or denial; every
        // other code goes to the superclass.
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("TTT", "Permissions --> Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("TTT", "Permissions --> Permission Denied: " + permissions[i]);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
