/*
 * Collects a free-text feedback message and posts it with the current user's account id. The reply
 * comes back to EventHandler. On a success code it shows the feed_success toast and closes the
 * screen; any other code shows net_error and leaves the text in place for another try.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class DetailSettingFeedActivity extends BasicAppCompatActivity {
	
    private ImageView mBtnBack;
    private Button mBtnPublish;
    private TextView contentview;
	/**
	 * Tag sent with the request; the handler compares msg.arg1 with it to recognise the feedback
	 * reply.
	 */
	private int PUBLISH = 1;
	private EventHandler handler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_feed);
		handler = new EventHandler(this);
		initView();
	}
	
	public void initView(){
	    super.initLayout(false, "意见反馈", true, false, "提交");
	    mBtnBack = (ImageView) findViewById(R.id.public_head_back);
	    mBtnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
	    	
	    });
		mBtnPublish = (Button) findViewById(R.id.submit);
		mBtnPublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				publishNotice();
			}
		});
		contentview = (TextView)findViewById(R.id.feed_content_value);
	}
	
    public void publishNotice() {
    	
    	Long accountid = UserDataManager.getInstance().getUser().account_id;
    	
    	String content = contentview.getText().toString();
    	// Only an empty field is rejected; text of spaces alone is still sent.
    	if(content.equals("")){
    		Toast.makeText(this, R.string.content_null, Toast.LENGTH_SHORT).show();
    		return;
    	}
		String[] key = {"content", "account_id"};
		Object[] value = {content, accountid};
		// key[i] pairs with value[i], and the array length is passed as the number of pairs to
		// encode.
		String params = Util.buildPostParams(key.length, key, value);
		HttpRequest hq = new HttpRequest(handler, Macro.feedBackUrl, PUBLISH);
		hq.postRequest(params);
    }

    /**
     * Holds the activity weakly, so a reply arriving after the screen has gone is ignored.
     */
    private static class EventHandler extends Handler {
		private final WeakReference<DetailSettingFeedActivity> mActivity;

		public EventHandler(DetailSettingFeedActivity activity) {
			mActivity = new WeakReference<DetailSettingFeedActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			DetailSettingFeedActivity theActivity = mActivity.get();
			if (theActivity != null) {
				switch (msg.what) {
				case 272:
					JSONObject json = (JSONObject) msg.obj;
					// Replies with any other tag are ignored.
					if(msg.arg1 == theActivity.PUBLISH){
						theActivity.parsePublishsonObject(json);
					}
					break;
				case 259:
					Toast.makeText(theActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void parsePublishsonObject(JSONObject json) {
		if(json != null){
			// A reply without "code" is read as 1 and then compared like any other code.
			int code = json.optInt("code",1);
			if(code == Constants.JSON_CODE_SUCCESS){
				Toast.makeText(this, R.string.feed_success, Toast.LENGTH_SHORT).show();
				finish();
			}else{
				// A server-side failure reuses the network-error message, and the screen stays
				// open.
				Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	   @Override
	    public void onResume() {
	        super.onResume();
	        // Must match the name used in onPause so the analytics page start and end pair up.
	        MobclickAgent.onPageStart("反馈");
	        MobclickAgent.onResume(this);
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("反馈");
	        MobclickAgent.onPause(this);
	    }
}
