/*
 * Shows the school's description and pictures. The screen first renders from the School already
 * held by UserDataManager, then requests fresh info. When a result with request id 1001 arrives,
 * the JSON is parsed back into UserDataManager and the same rendering runs again.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.School;
import com.norvonix.parent.view.NineGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class DetailSchoolActivity extends BasicActivity {
	
	private ImageView mBtnBack;
	private TextView content;
	private NineGridView mGridView;
	private EventHandler handler = null;
	
	public ArrayList<String> mPathShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_detail);
		handler = new EventHandler(this);
		initView();
		// Sent after initView, so the cached school is already on screen while the request runs.
		BusinessRequest.getInstance().getSchoolInfoBySchoolid(UserDataManager.getInstance().getSchool(), handler);
	}
	
	public void initView() {
		super.initLayout(false, "校园风采", true, false, "发布通知");
		mBtnBack = (ImageView)findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		content = (TextView)findViewById(R.id.school_desc_content);
		mGridView = (NineGridView)findViewById(R.id.school_nine_grid);
		initData();
	}
	
	/**
	 * Picture paths have "/b/" replaced by "/s/" before display. The replacement is written into
	 * the School's own array, so a second run sees the rewritten paths. Null or empty entries are
	 * still added to the list.
	 */
	private void initData() {
		School school = UserDataManager.getInstance().getSchool();
		content.setText(school.school_desc);
		mPathShow = new ArrayList<String>();
		String[] pictures = school.pictures;
		if(pictures != null && pictures.length > 0) {
			for(int i=0; i<pictures.length; i++) {
				if(pictures[i] != null && !pictures[i].equals("")) {
					pictures[i] = pictures[i].replace("/b/", "/s/");
				}
				mPathShow.add(pictures[i]);
			}
		}
		mGridView.setAdapter(mPathShow);
	}
	
	/**
	 * Holds the activity weakly so a pending reply does not keep a closed screen alive. Only
	 * request id 1001 is handled, other successful replies are ignored, and a network error shows
	 * a toast.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<DetailSchoolActivity> mActivity;

		public EventHandler(DetailSchoolActivity activity) {
			mActivity = new WeakReference<DetailSchoolActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DetailSchoolActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case 272: {
					JSONObject json = (JSONObject) msg.obj;
					switch (msg.arg1) {
					case 1001:
						UserDataManager.getInstance().parseSchoolJsonObject(json);
						activity.initData();
						break;
					default:
						break;
					}
				}
					break;
				case 259: {
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
					break;
				default:
					break;
				}
			}
		}
	}
}
