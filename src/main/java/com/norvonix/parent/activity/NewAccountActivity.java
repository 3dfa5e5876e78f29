/*
 * Lets the user add a relative's account to the current student or edit an existing one, with an
 * optional head photo. Intent extras pick the mode: a GuardianBean under "item" prefills the form
 * and sends saves to the modify endpoint, while "isnew" unlocks the relation and phone fields and
 * enables the duplicate checks. Tapping the head image runs the photo picker, then
 * ClipImageActivity, then an upload whose reply stores the picture id used in the save. Upload and
 * save replies both arrive on EventHandler, which passes them to uploadCallback and
 * parsePublishsonObject. A successful save returns RESULT_OK and closes the screen.
 */
package com.norvonix.parent.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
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
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.GuardianBean;
import com.norvonix.parent.model.StudentItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountActivity extends BasicAppCompatActivity {
    public static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_account);
        // The handler must exist before any request is sent, because UploadRequest and HttpRequest
        // are both given it and their replies are processed in its handleMessage.
        this.handler = new NewAccountActivity.EventHandler(this);
        // Without the extra, isnew is true, so relation and phone stay editable and publishNotice
        // runs its duplicate and self-invite checks.
        this.isNew = this.getIntent().getBooleanExtra("isnew", true);
        this.self = this.getIntent().getBooleanExtra("self", false);
        // A non-null guardian selects edit mode: a different title, prefilled fields and the
        // modify endpoint. It is null when the intent has no "item" extra.
        this.guardian = (GuardianBean)this.getIntent().getSerializableExtra("item");
        this.layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
        this.initView();
    }

    /**
     * The title and prefill depend on guardian, while editability depends only on isNew. The two
     * are independent, so an edit launched with isnew true still leaves relation and phone
     * editable.
     */
    public void initView() {
        if (this.guardian != null) {
            super.initLayout(false, "修改亲友账号", true, false, "完成");
        } else {
            super.initLayout(false, "增加亲友账号", true, false, "完成");
        }

        this.mBtnBack = (ImageView)this.findViewById(R.id.public_head_back);
        this.mBtnPublish = (Button)this.findViewById(R.id.add_account_btn);
        this.nameview = (TextView)this.findViewById(R.id.text_edit_name);
        this.relationview = (TextView)this.findViewById(R.id.text_edit_relation);
        this.phoneview = (TextView)this.findViewById(R.id.text_edit_phone);
        this.headview = (ImageView)this.findViewById(R.id.add_image_head);
        if (this.isNew) {
            this.relationview.setEnabled(true);
            this.phoneview.setEnabled(true);
        } else {
            this.relationview.setEnabled(false);
            this.phoneview.setEnabled(false);
        }

        if (this.guardian != null) {
            this.nameview.setText(this.guardian.account_name);
            this.relationview.setText(this.guardian.relation);
            this.phoneview.setText(this.guardian.account_no);
            if (this.guardian.picture_url != null && !this.guardian.picture_url.equals("")) {
                this.showImage(this.guardian.picture_url);
            }
        }

        this.headview.setOnClickListener(this.mOnCLickListener);
        this.mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewAccountActivity.this.finish();
            }
        });
        this.mBtnPublish.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NewAccountActivity.this.publishNotice();
            }
        });
    }

    /**
     * Asks for any missing storage permissions, then opens a one-photo picker with camera and
     * preview. The chosen path returns through onActivityResult under PhotoPicker.REQUEST_CODE.
     */
    public void choosePhoto() {
        initPermission();
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(true)
                .start(this, PhotoPicker.REQUEST_CODE);
    }

    private void initPermission() {
        // Runtime permission checks exist only from API 23. On older devices the manifest grants
        // apply, so nothing is requested.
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

    /**
     * Handles two stages in turn. The picker result starts ClipImageActivity with the chosen path,
     * and the clip result carries the cropped file path to upload. Only the first picked entry is
     * read, which matches setPhotoCount(1).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            String path = photos.get(0);
            Intent intent = new Intent(this, ClipImageActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, Constants.REQUEST_CLIP);
        }
        if (requestCode == Constants.REQUEST_CLIP && data != null) {
            Bundle bundle = data.getExtras();
            String pic_path = bundle.getString("path");
            if (pic_path != null) {
                if (pic_path.startsWith("file://")) {
                    pic_path = pic_path.substring(7, pic_path.length());
                }
                uploadImage(pic_path);
            }
        }
    }

    /**
     * Loads the URL as a bitmap and overrides setResource so the image is drawn as a circle.
     * default_head is shown while loading and on error. ALL caches both the source and the
     * transformed image on disk.
     */
    private void showImage(String url) {
        Glide.with(this)
                .load(url)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .into(new BitmapImageViewTarget(headview) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        headview.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Only starts the upload. The result comes back later as the upload message on the handler,
     * which calls uploadCallback.
     */
    private void uploadImage(String path) {
        UploadRequest request = new UploadRequest(handler, Macro.uploadUrl, 0, path, "");
        request.uploadRequest();
    }

    /**
     * Requires a "target" object in the reply. Its picture_id is kept for the next save, and its
     * picture_url replaces the shown head image. A null reply, or one without target, only shows a
     * toast, so headfileId keeps its earlier value.
     */
    private void uploadCallback(JSONObject object) {
        if (object != null && object.optJSONObject("target") != null) {
            JSONObject target = object.optJSONObject("target");
            this.headfileId = target.optLong("picture_id");

            String headurl = target.optString("picture_url");
            this.showImage(headurl);
        } else {
            Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in order, and each failure shows one toast and sends nothing. In add mode the
     * first two checks are a phone already in the parentsData list and the user's own number. Then
     * come an empty name, an empty relation, and a phone that is not exactly 11 characters, so a
     * 10-character phone falls to the last else. A valid form is sent to the add endpoint when
     * guardian is null and to the modify endpoint otherwise, both tagged 1010.
     */
    public void publishNotice() {
        boolean isInvite = false;
        if (this.isNew) {
            ArrayList<GuardianBean> beans = (ArrayList)this.getIntent().getSerializableExtra("parentsData");
            Iterator iterator = beans.iterator();

            while(iterator.hasNext()) {
                GuardianBean bean = (GuardianBean)iterator.next();
                if (bean.account_no != null && bean.account_no.equals(this.phoneview.getText().toString())) {
                    Toast.makeText(this, "账号已经邀请", Toast.LENGTH_SHORT).show();
                    isInvite = true;
                    break;
                }
            }

            if (isInvite) {
                return;
            }

            // This check runs after the duplicate loop, so a number that fails both checks shows
            // only the "already invited" toast.
            if (UserDataManager.getInstance().getUser().account_no.equals(this.phoneview.getText().toString())) {
                Toast.makeText(this, "无法邀请自己", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Account and student come from the UserDataManager singleton. The student must be
        // non-null, because both branches read its student_id directly.
        Long accountid = UserDataManager.getInstance().getUser().account_id;
        StudentItem student = UserDataManager.getInstance().getStudentiterm();
        String name = this.nameview.getText().toString();
        String relation = this.relationview.getText().toString();
        String phone = this.phoneview.getText().toString();
        String postStr;
        if (name.equals("")) {
            Toast.makeText(this, "姓名不能够为空", Toast.LENGTH_SHORT).show();
        } else if (relation.equals("")) {
            Toast.makeText(this, "关系未填写", Toast.LENGTH_SHORT).show();
        } else if (!phone.equals("") && phone.length() == 11) {
            String parents;
            if (this.guardian == null) {
                parents = this.buildAddParents(name, relation, phone);
                String[] key = new String[]{"first_account_id", "student_id", "parents"};
                Object[] value = new Object[]{accountid, student.student_id, parents};
                postStr = Util.buildPostParams(3, key, value);
                new HttpRequest(this.handler, Macro.addParents, 1010).postRequest(postStr);
            } else {
                parents = this.buildModifyParents(name, relation, phone);
                String[] key = new String[]{"first_account_id", "student_id", "parents"};
                Object[] value = new Object[]{accountid, student.student_id, parents};
                postStr = Util.buildPostParams(3, key, value);
                new HttpRequest(this.handler, Macro.modifyParents, 1010).postRequest(postStr);
            }

            // The progress overlay stays visible until parsePublishsonObject or the network-error
            // message hides it.
            this.showObtaining();
        } else {
            Toast.makeText(this, "电话号码错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps a single record in an object, giving text like {"parents":
     * [{"account_name":…,"account_no":…,"parent_inout":…,"is_first":false,…}]}. That whole string
     * becomes the value of the parents post field. picture_id is headfileId, which is 0 unless an
     * upload has succeeded. If any put throws, an empty string is returned.
     */
    private String buildAddParents(String name, String relation, String phone) {
        String parents = "";
        JSONArray jsonarr = new JSONArray();
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("account_name", name);
            jsonObj.put("account_no", phone);
            if (this.enabled) {
                jsonObj.put("parent_inout", 1);
            } else {
                jsonObj.put("parent_inout", 0);
            }

            jsonObj.put("is_first", false);
            jsonObj.put("relation", relation);
            jsonObj.put("picture_id", this.headfileId);
            jsonarr.put(jsonObj);
            parents = "{\"parents\": " + jsonarr.toString() + "}";
        } catch (JSONException e) {
            ;
        }

        return parents;
    }

    /**
     * Builds the same shape as buildAddParents plus account_id, which names the existing record.
     * It reads guardian without a null check, and publishNotice calls it only when guardian is
     * non-null.
     */
    private String buildModifyParents(String name, String relation, String phone) {
        String parents = "";
        JSONArray jsonarr = new JSONArray();
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("account_name", name);
            jsonObj.put("account_id", this.guardian.account_id);
            jsonObj.put("account_no", phone);
            if (this.enabled) {
                jsonObj.put("parent_inout", 1);
            } else {
                jsonObj.put("parent_inout", 0);
            }

            jsonObj.put("is_first", false);
            jsonObj.put("relation", relation);
            jsonObj.put("picture_id", this.headfileId);
            jsonarr.put(jsonObj);
            parents = "{\"parents\": " + jsonarr.toString() + "}";
        } catch (JSONException e) {
            ;
        }

        return parents;
    }

    /**
     * A reply without a code reads as 1. The overlay is hidden before branching, and a null root
     * only hides it, with no toast. Only a successful save sets RESULT_OK and finishes. A failure
     * keeps the form open so the user can retry.
     */
    public void parsePublishsonObject(JSONObject root) {
        if (root != null) {
            int code = root.optInt("code", 1);
            this.dismissObtaining();
            if (code == Constants.JSON_CODE_SUCCESS) {
                final String accounts = this.phoneview.getText().toString();
                // For app type 3 the result is set and the screen closed inside this points
                // callback; other app types do it directly.
                if(UserDataManager.getInstance().getAppType() ==3){
                    IntegralAddHttp.getIntegralScore(NewAccountActivity.this, "pInvite", accounts, new IntegralAddHttp.CallBack() {
                        public void doNext(int code, Double addPoint) {
                            if(code==Constants.JSON_CODE_SUCCESS) {
                                IntegralAddHttp.getToast(NewAccountActivity.this, "pInvite", addPoint);
                            }else {
                                Toast.makeText(NewAccountActivity.this, R.string.add_account_success, Toast.LENGTH_SHORT).show();
                            }
                            Intent intent = new Intent();
                            NewAccountActivity.this.setResult(RESULT_OK, intent);
                            NewAccountActivity.this.finish();

                        }
                    });
                } else {
                    Toast.makeText(this, R.string.add_account_success, Toast.LENGTH_SHORT).show();
                    this.setResult(RESULT_OK, new Intent());
                    this.finish();
                }
            } else
                {
                Toast.makeText(this,"邀请失败，请检查网络;",Toast.LENGTH_SHORT).show();
            }

        } else {
            this.dismissObtaining();
        }
    }
    private void showObtaining() {
        this.layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        this.layoutProgress.setVisibility(View.GONE);
    }

    /**
     * The head image's only listener, and the only entry into the pick, clip and upload chain.
     */
    private OnClickListener mOnCLickListener = new OnClickListener() {
        public void onClick(View v) {
            NewAccountActivity.this.choosePhoto();
        }
    };

    private boolean enabled = false;
    private boolean self = false;
    private GuardianBean guardian;
    private RelativeLayout layoutProgress = null;
    /**
     * Picture id from the last successful upload. As a long field it starts at 0, and that is the
     * value a save sends when no photo was uploaded.
     */
    private long headfileId;
    private TextView nameview;
    private TextView relationview;
    private TextView phoneview;
    private boolean isNew = true;
    private EventHandler handler = null;
    public View mProgress;
    private Button mBtnPublish;
    private ImageView mBtnBack;
    private ImageView headview;

    /**
     * Static and holding only a weak reference, so a queued message does not keep a closed
     * activity in memory. Messages that arrive after the activity is collected are dropped by the
     * null check.
     */
    private static class EventHandler extends Handler {
        private final WeakReference<NewAccountActivity> mActivity;

        public EventHandler(NewAccountActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewAccountActivity activity = this.mActivity.get();
            if (activity != null) {
                switch(msg.what) {
                    // network unavailable
                    case 259:
                        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        activity.dismissObtaining();
                        break;
                    // request response
                    case 272:
                        JSONObject root = (JSONObject)msg.obj;
                        // arg1 must equal 1010, the tag given to both HttpRequest calls in
                        // publishNotice. Request replies with any other tag are ignored.
                        if (msg.arg1 == 1010) {
                            activity.parsePublishsonObject(root);
                        }
                        break;
                    // upload response
                    case 275:
                        JSONObject object = (JSONObject)msg.obj;
                        activity.uploadCallback(object);
                    default:
                        break;
                }
            }
        }
    }
}
