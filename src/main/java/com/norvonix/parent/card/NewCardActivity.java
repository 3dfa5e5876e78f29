/*
 * Runs the screen for binding a new attendance card, or for editing one passed in as the "item"
 * extra, and picks the mode by whether that extra is null. Submit checks the two text fields. A
 * new card is then posted through MyAsyncHttpClient callbacks, while an edit is posted through
 * HttpRequest, whose reply comes back via EventHandler. Tapping the portrait opens the photo
 * picker, then the clip screen, then an upload. The returned picture id is kept in portraitId and
 * sent with the next submit. Both request paths end in parsePublishsonObject, which reads the
 * server's code field.
 */
package com.norvonix.parent.card;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.RequestParams;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.image.ClipImageActivity;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.http.UploadRequest;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.manager.UserDataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class NewCardActivity extends BasicAppCompatActivity {

	private Button submit;
	private ImageView mBtnBack;
	/**
	 * These three tags travel as the message arg1 so EventHandler can tell which request a reply
	 * belongs to.
	 */
	private int PUBLISH = 1;
	private int UPLOAD_FILE = 2;
	private int EDIT = 3;
	/**
	 * Stays 0 until an existing card's id is copied in or an upload succeeds, and is sent as
	 * portrait_id either way.
	 */
	private long portraitId = 0;
	/**
	 * Created in onCreate before any request is made, because HttpRequest and UploadRequest are
	 * handed this handler.
	 */
	private EventHandler handler = null;
	private CardItem item;
	private EditText card_number;
	private EditText card_name;
	private ImageView portrait;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_card);
		handler = new EventHandler(this);
		initView();
		initInfo();
	}
	
	public void initView() {
		// A null item means bind mode; the same null test is repeated at submit time and when
		// parsing the reply.
		item = (CardItem) getIntent().getSerializableExtra("item");
		if (item == null){
			super.initLayout(true, "绑定考勤卡", true, false, "发布");
		} else {
			super.initLayout(true, "修改考勤卡信息", true, false, "发布");
		}
		portrait = (ImageView)findViewById(R.id.portraitView);
		portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeHead();
			}
		});
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (item == null){
					submitAddCard();
				} else {
					modifyCard();
				}
			}
		});
		card_name = (EditText)findViewById(R.id.card_name);
		card_number = (EditText)findViewById(R.id.card_number);
		// Restricts the card number field to a numeric keyboard.
		card_number.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	protected void modifyCard() {
		// Only an empty string is rejected, so input made only of spaces still passes.
		if (card_number.getText() == null || card_number.getText().toString().equals("")){
			Toast.makeText(NewCardActivity.this, "请填写卡号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (card_name.getText() == null || card_name.getText().toString().equals("")){
			Toast.makeText(NewCardActivity.this, "请填写卡名", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] key = {"business_id", "card_name","portrait_id"};
		// The card's card_id is sent under business_id. The card number is not sent, since it
		// cannot be changed in edit mode.
		Object[] value = {item.card_id, card_name.getText(), portraitId};
		// The 3 passed here matches the length of the key and value arrays.
		String params = Util.buildPostParams(3, key, value);
		// The EDIT tag makes EventHandler send the reply to parsePublishsonObject.
		new HttpRequest(handler, Macro.modify_card, EDIT).postRequest(params);
	}
	private void initInfo() {
		if (item != null){
			// Keeping the existing id means an edit without a new photo resends the current
			// portrait.
			portraitId = item.portrait_id;
			card_number.setText(item.card_number);
			card_number.setEnabled(false);
			card_name.setText(item.card_name);
			String picUrl = item.picture_url;
			// A blank URL shows the built-in card image instead of going through Glide.
			if(StringUtils.isBlank(picUrl)){
				portrait.setImageResource(R.drawable.setting_card);
			}else{
				showImage(picUrl);
			}
		} else {
			card_number.setEnabled(true);
		}
	}

	public static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;
	public void changeHead() {
		initPermission();
		PhotoPicker.builder()
				.setPhotoCount(1)
				.setShowCamera(true)
				.setShowGif(true)
				.setPreviewEnabled(true)
				.start(this, PhotoPicker.REQUEST_CODE);
	}
	private void initPermission(){
		// Runtime storage permissions exist only from API 23; older versions grant them at
		// install.
		if (Build.VERSION.SDK_INT >= 23) {
			int write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int read = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			List<String> permissions = new ArrayList<String>();
			if (write != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (read != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			// Only the missing permissions are requested, and nothing is requested when both are
			// already granted.
			if (!permissions.isEmpty()) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
			}
		}
	}
	private void submitAddCard() {
		if (card_number.getText() == null || card_number.getText().toString().equals("")){
			Toast.makeText(NewCardActivity.this, "请填写卡号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (card_name.getText() == null || card_name.getText().toString().equals("")){
			Toast.makeText(NewCardActivity.this, "请填写卡名", Toast.LENGTH_SHORT).show();
			return;
		}
		long relation_id;
		int type;
		// App type 3 binds the card to the current student with type 2; any other app type binds
		// it to the user's account with type 1.
		if(UserDataManager.getInstance().getAppType()== 3){
			relation_id = UserDataManager.getInstance().getStudentiterm().student_id;
			type = 2;
		}else{
			relation_id = UserDataManager.getInstance().getUser().getAccount_id();
			type = 1;
		}
		String[] key = {"relation_id", "card_number", "card_name", "portrait_id","type"};
		Object[] value = {relation_id, card_number.getText(), card_name.getText(), portraitId, type};
		// This overload builds RequestParams for the async client, unlike the string form used by
		// modifyCard.
		RequestParams params = Util.buildPostParams(key,value);
		MyAsyncHttpClient.post(this, Macro.bangdingCard, params,
				new MyJsonResponse() {
					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						// Success and failure both go to the same parser, which branches on the
						// response's code.
						parsePublishsonObject(response);
					}

	    			@Override
	    			public void onStart() {
	    				super.onStart();
	    			}

					@Override
                	public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						parsePublishsonObject(response);
					}

	    			@Override
	    			public void onEnd() {
	    				super.onEnd();
	    			}
	        	});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked photo is not uploaded directly; only its first path is passed on to the clip
		// screen.
		if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE){
			ArrayList<String> photos =
					data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
			if (photos != null && !photos.isEmpty()){
				String p = photos.get(0);
				Intent clip=new Intent(this,ClipImageActivity.class);
				clip.putExtra("path", p);
				startActivityForResult(clip, Constants.REQUEST_CLIP);
			}
		}
		// The clip result is handled whenever data is present, without checking resultCode.
		if (requestCode == Constants.REQUEST_CLIP && null != data) {
			String p = data.getExtras().getString("path");
			if (p != null){
				if(p.startsWith("file://")){
					p = p.substring(7, p.length());
				}
				uploadImage(p);
			}
		}
	}

	private void showImage(String url) {
		// load image
		Glide.with(this).load(url).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
		.placeholder(R.drawable.default_head)
		.error(R.drawable.default_head).into(new BitmapImageViewTarget(portrait) {
			@Override
			protected void setResource(Bitmap resource) {
				RoundedBitmapDrawable circularBitmapDrawable =
						RoundedBitmapDrawableFactory.create(getResources(), resource);
				circularBitmapDrawable.setCircular(true);
				portrait.setImageDrawable(circularBitmapDrawable);
			}
		});
	}
	private void uploadImage(String path) {
		// The UPLOAD_FILE tag lets EventHandler route the upload reply or failure to
		// uploadCallback.
		UploadRequest upload = new UploadRequest(handler, Macro.uploadUrl, UPLOAD_FILE, path, "");
		upload.uploadRequest();
	}
	
	/**
	 * A null json means the upload failed. A reply without a "target" object changes nothing and
	 * shows no message.
	 */
	private void uploadCallback(JSONObject json) {
		if (json != null) {
			JSONObject data = json.optJSONObject("target");
			if (data != null) {
				Toast.makeText(this, "头像上传成功", Toast.LENGTH_SHORT).show();
				portraitId = data.optLong("picture_id");
				String headurl = data.optString("picture_url");
				showImage(headurl);
			}
		} else {
			Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void parsePublishsonObject(JSONObject json) {
        if (json != null) {
        	// A missing code defaults to -10, which matches none of the branches, so nothing is
        	// shown.
        	int code = json.optInt("code", -10);
        	if (code == Constants.JSON_CODE_SUCCESS) {
        		// Points are requested only for a new binding; the id string depends on the app
        		// type, as in submitAddCard.
        		if (item == null) {
        		final String id;
				if(UserDataManager.getInstance().getAppType()== 3) {
					id = "pBindCard";
				} else {
					id = "tBindCard";
				}
				IntegralAddHttp.getIntegralScore(this, id, new IntegralAddHttp.CallBack() {
					@Override
					public void doNext(int code, Double addPoint) {
						// When the points call fails, the plain bind-success message is shown
						// instead.
						if (code == Constants.JSON_CODE_SUCCESS) {
							IntegralAddHttp.getToast(NewCardActivity.this, id, addPoint);
						} else {
							Toast.makeText(NewCardActivity.this, R.string.card_bind_success, Toast.LENGTH_SHORT).show();
						}
					}
				});
        		}
        		// Runs in both modes, so the caller's onActivityResult receives RESULT_OK for a
        		// successful bind or edit.
        		Intent intent = new Intent();
          		setResult(RESULT_OK, intent);
          		finish();
        	} else if ( code == -1) {
        		String text = json.optString("text");
        		// When the server sends no text, a default message is used.
        		if (text == null || text.length() == 0){
        			text = "卡号不存在";
        		}
        		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        	} else if (code == 1 && item == null){
				Toast.makeText(this, R.string.card_has_bind, Toast.LENGTH_SHORT).show();
			} else if (code == 1 && item != null){
				Toast.makeText(this, "修改考勤卡信息失败", Toast.LENGTH_SHORT).show();
			} else if (code == -2){
				Toast.makeText(this, "服务器内部错误", Toast.LENGTH_SHORT).show();
			}
        }
  	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private static class EventHandler extends Handler{
		
		/**
		 * The activity is held weakly so queued messages do not keep a finished activity alive;
		 * messages arriving after it is collected are dropped.
		 */
		private final WeakReference<NewCardActivity> mActivity;  
		public EventHandler(NewCardActivity activity) {
			mActivity = new WeakReference<NewCardActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NewCardActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
					// response of a post request
					case 272: {
						JSONObject root = (JSONObject) msg.obj;
						// Replies tagged with anything other than PUBLISH or EDIT are ignored.
						if (msg.arg1 == activity.PUBLISH || msg.arg1 == activity.EDIT) {
							activity.parsePublishsonObject(root);
						}
						break;
					}
					// response of a file upload
					case 275:
						JSONObject json = (JSONObject) msg.obj;
						if (msg.arg1 == activity.UPLOAD_FILE) {
							activity.uploadCallback(json);
						}
						break;
					// upload failure
					case 276:
						if (msg.arg1 == activity.UPLOAD_FILE) {
							activity.uploadCallback(null);
						}
						break;
					// network error
					case 259:
						// The network error message is shown whatever the request tag is.
						Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}
	}
}
