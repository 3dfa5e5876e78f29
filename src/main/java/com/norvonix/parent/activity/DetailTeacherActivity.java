/*
 * Shows the signed-in user's account details from UserDataManager and lets the user replace the
 * avatar. Tapping the head image asks for storage permission, opens PhotoPicker, sends the chosen
 * path to ClipImageActivity, then uploads the clipped file with UploadRequest. The upload reply
 * reaches EventHandler, which calls uploadCallback to post the new picture_id to the
 * account-modify URL. That reply in turn triggers buildSuccess, which stores the new URL in the
 * cached user, saves it, pushes it to the Tencent IM profile and redraws the round avatar. The
 * headurl field carries the URL between these two asynchronous steps.
 */
package com.norvonix.parent.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.norvonix.parent.common.util.L;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.School;
import com.norvonix.parent.model.User;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

public class DetailTeacherActivity extends BasicAppCompatActivity {
	
	private ImageView mBtnBack;
	private String pic_path;
    private ImageView head;
    
	/**
	 * Request code given to UploadRequest; EventHandler routes an upload reply to uploadCallback
	 * only when arg1 equals it.
	 */
	private static int UPLOAD_FILE = 9999;
	/**
	 * Picture URL from the upload reply, held until the profile-modify reply arrives and
	 * buildSuccess applies it.
	 */
	private String headurl;
	private String TAG = "DetailTeacherActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any request is built, so uploadImage and uploadCallback always have a
		// handler to deliver replies to.
		handler = new EventHandler(this);
		setContentView(R.layout.detail_accountinfo);
		initView();
	}

	public void initView() {
		super.initLayout(false, "账号信息", true, false, "发布通知");

		mBtnBack = (ImageView) findViewById(R.id.public_head_back);

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head = (ImageView) findViewById(R.id.accoutinfo_pic_info);
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeHead();
			}
		});

		TextView accountname = (TextView) findViewById(R.id.accoutinfo_pic_name);
		TextView position = (TextView) findViewById(R.id.accoutinfo_sex_value);
		TextView account = (TextView) findViewById(R.id.accoutinfo_account_value);
		TextView school = (TextView) findViewById(R.id.accoutinfo_school_value);
		TextView classinfo = (TextView) findViewById(R.id.accoutinfo_class_value);
		// App type 3 relabels the position row as a relationship, the same row that shows
		// user.relation below.
		if(UserDataManager.getInstance().getAppType() == 3){
			TextView positionText = (TextView) findViewById(R.id.accoutinfo_position);
			positionText.setText("关系");
		}

		// The user, school and class objects must already be loaded in UserDataManager before this
		// screen opens, because each is dereferenced directly.
		User user = UserDataManager.getInstance().getUser();

        School schoolobj = UserDataManager.getInstance().getSchool();
        ClassItem classObj = UserDataManager.getInstance().getClassiterm();



        showImage(user.picture_url);
        accountname.setText(user.name);
        // A stored relation text wins; otherwise the role from Macro picks a fixed label, and any
        // other role leaves the layout's own text.
        if(!TextUtils.isEmpty(user.relation)){
			position.setText(user.relation);
		} else {
			if(Macro.getCurrentAppRole() == 2) {// 老师
				position.setText("老师");
			} else if (Macro.getCurrentAppRole() == 1) {// 园长
				position.setText("园长");
			} else if(Macro.getCurrentAppRole() == 3) {//家长
				position.setText("家长");
			}
		}
        account.setText(user.account_no);
        school.setText(schoolobj.school_name);
        classinfo.setText(classObj.class_name);
	}

	/**
	 * The permission request does not block, so the picker opens at once even while the dialog is
	 * showing; request code 233 routes the pick back to onActivityResult.
	 */
	public void changeHead(){
		initPermission();
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(true)
                .start(this, 233);
	}

	public static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;

	@TargetApi(23)
	private void initPermission() {  // 6.0才用动态权限
		// Runtime checks run only on API 23 and up; missing write and read storage permissions are
		// asked for in one dialog, and nothing is asked when both are granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int hasReadExternalStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			List<String> permissions = new ArrayList<String>();
			if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // This switch handles only the picker result; the clip result is handled after it,
        // whatever resultCode is.
        switch (resultCode){
            case RESULT_OK:
                if(requestCode == 233){
                    // The picker allows one photo, so only the first path is used; a missing or
                    // empty list shows a prompt to choose an avatar.
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                    if(photos != null && !photos.isEmpty()){
                        pic_path = photos.get(0);
                        Intent intent = new Intent();
                        intent.setClass(DetailTeacherActivity.this, ClipImageActivity.class);
                        intent.putExtra("path", pic_path);
                        startActivityForResult(intent, Constants.REQUEST_CLIP);
                    }else{
                        Toast.makeText(DetailTeacherActivity.this , "请选择头像上传", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
        // Checked outside the switch and without testing resultCode, so any return from
        // ClipImageActivity whose data carries a non-null path starts an upload.
        if(requestCode == Constants.REQUEST_CLIP){
            if(data != null) {
                pic_path = data.getExtras()
                        .getString("path");
                if(pic_path != null) {
                    if(pic_path.startsWith("file://")){
                        pic_path = pic_path.substring(7 , pic_path.length());
                    }
                    uploadImage(pic_path);
                }

            }
        }
    }

	/**
	 * Loads the URL as a centre-cropped bitmap cached on disk, with the default head image both
	 * while loading and on error.
	 */
	private void showImage(String url) {
		Glide.with(this)
				.load(url).asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
				.into(new BitmapImageViewTarget(head){
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						head.setImageDrawable(circularBitmapDrawable);
					}
				});
	}

    private EventHandler handler = null;

    /**
     * Static with a weak reference so queued replies do not keep a finished activity alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class EventHandler extends Handler {

        private final WeakReference<DetailTeacherActivity> mActivity;

        public EventHandler( DetailTeacherActivity activity) {
            mActivity = new WeakReference<DetailTeacherActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DetailTeacherActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // Type 272 tagged 1011 is the reply to the profile-modify request sent by
                    // uploadCallback; the JSON body is cast but not read before buildSuccess runs.
                    case 272:
                        JSONObject result = (JSONObject)msg.obj;
                        if (msg.arg1 == 1011) {
                            activity.buildSuccess();
                        }
                        break;
                    // Type 275 carries the upload reply; only one tagged UPLOAD_FILE is passed on.
                    case 275:
                        JSONObject json = (JSONObject)msg.obj;
                        if (msg.arg1 == UPLOAD_FILE) {
                            activity.uploadCallback(json);
                        }
                        break;
                    // Type 259 shows the generic network-error toast for any request from this
                    // screen.
                    case 259:
                        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Decodes only the bounds first, then decodes again with inSampleSize set to the larger width
     * or height ratio, truncated to int, and finally scales to exactly w by h. E.g. a 4000x3000
     * file into 400x300 gives ratios 10 and 10, sample size 10, a 400x300 decode. An image that
     * already fits keeps both ratios at 0.
     */
    public Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 设置为ture只获取图片大小
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// 返回为空
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scaleWidth = 0.f, scaleHeight = 0.f;
		if (width > w || height > h) {
			// 缩放
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		float scale = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = (int) scale;
		Bitmap decoded = BitmapFactory.decodeFile(path, opts);
		return Bitmap.createScaledBitmap(decoded, w, h, true);
	}

	/**
	 * The reply comes back through handler and is matched there on UPLOAD_FILE.
	 */
	private void uploadImage(String path){
		UploadRequest uploadRequest = new UploadRequest(handler, Macro.uploadUrl, UPLOAD_FILE, path, "");
		uploadRequest.uploadRequest();
	}

	/**
	 * Reads picture_id and picture_url from the reply's target object, then posts a five-field
	 * update with the account id, new picture id, type 1, the unchanged name and a sex code. A
	 * null reply shows an upload-failed toast; a reply without target does nothing.
	 */
	private void uploadCallback(JSONObject json){
		User user = UserDataManager.getInstance().getUser();
		if(json != null){
			JSONObject data = json.optJSONObject("target");
			if(data != null){
				long fileId = data.optLong("picture_id");
				headurl = data.optString("picture_url");
				String[] key = new String[]{"account_id", "picture_id", "type", "name", "sex"};
				// Gender text maps male to 1 and female to 0; any other value sends 2.
				int sex = 2;
				if (user.gender.equals("男")) {
					sex = 1;
				} else if (user.gender.equals("女")) {
					sex = 0;
				}
				Object[] value = new Object[]{user.account_id, fileId, 1, user.name, sex};
				String params = Util.buildPostParams(5, key, value);
				HttpRequest request = new HttpRequest(handler, Macro.modifySelfAccountUrl, 1011);
				request.postRequest(params);

				try {
					// This save runs before picture_url changes, so the stored copy keeps the old
					// URL until buildSuccess saves again; IO errors are ignored.
					ShareUtil.getInstance().saveObject("userinfo", user);
				} catch (IOException e) {
				}
			}
		} else {
			Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void buildSuccess(){
		final String s;
		// The chosen key is used both to request points and to format the reward toast.
		if(UserDataManager.getInstance().getAppType() == 3){  //家长
			s = "pCompleteInfo";
		} else {
			s = "tCompleteInfo";
		}
		IntegralAddHttp.getIntegralScore(this, s, new IntegralAddHttp.CallBack() {
			@Override
			public void doNext(int score, Double percent) {
				// On score 0 the reward toast shows percent; any other score falls back to a plain
				// avatar-changed toast.
				if(score == 0){  //接口请求成功
					IntegralAddHttp.getToast(DetailTeacherActivity.this, s, percent);
				} else {
					Toast.makeText(DetailTeacherActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The in-memory user is updated before saving, so the persisted copy and later screens
		// carry the new avatar URL.
		UserDataManager.getInstance().getUser().picture_url = headurl;
		try {
			ShareUtil.getInstance().saveObject("userinfo", UserDataManager.getInstance().getUser());
		} catch (IOException e) {
		}
		setImAvatar(headurl);  //腾讯
		showImage(headurl);
	}

	/**
	 * IM SDK failures are only logged; the local avatar is updated whatever this call returns.
	 */
	private void setImAvatar(String headurl) {
		TIMFriendshipManager.getInstance().setFaceUrl(headurl, new TIMCallBack() {
			@Override
			public void onError(int i, String s) {
				L.e(TAG, "setFaceUrl failed: " + i +" desc"+s);
			}
			@Override
			public void onSuccess() {
				L.d(TAG, "setFaceUrl succ");
			}
		});
	}

    /**
     * Page start and end calls pair with the lifecycle so analytics time this screen under one
     * page name.
     */
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("我的账号");
        MobclickAgent.onResume(this);
    }

    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("我的账号");
        MobclickAgent.onPause(this);
    }


}
