/*
 * Shows the signed-in parent's account card and the list of other guardians linked to the current
 * student, and lets a permitted user invite, edit or delete those guardians. onCreate builds the
 * EventHandler before initView, so the first HTTP fetch (tag 1007) has somewhere to reply. Each
 * reply arrives as a message: the guardian list is cleared, refilled by parseTeachersJsonObject
 * and bound to a ParentsAdapter in initDynamicData. A delete reply (tag 1002) or a RESULT_OK from
 * NewAccountActivity (request 10007) starts a fresh fetch, so the shown list follows the latest
 * server reply.
 */
package com.norvonix.parent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ParentsAdapter;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.GuardianBean;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailSettingAccountinfoActivity extends BasicAppCompatActivity {
	private ImageView mBtnBack;
	private ImageView headImg;
	private Bitmap headBitmap = null;
	private EventHandler handler = null;
	private ListView parentsView;
	/**
	 * Guardians other than the current user, in server order; its size is checked against the
	 * invite limit and it is handed to NewAccountActivity.
	 */
	ArrayList<GuardianBean> parentsData;
	private ParentsAdapter parentsadapter;
	private RelativeLayout main_account_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before initView, because initView starts the request whose reply is posted to
		// this handler.
		handler = new EventHandler(this);

		setContentView(R.layout.activity_account_manager2);
		initView();
	}

	public void initView() {
		 super.initLayout(false,
		 "邀请亲友", true, false,
		 "发布通知");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
    	Button add_account_btn = (Button)findViewById(R.id.add_account_btn);
		// The invite button appears only when the user's app rights allow inviting relatives.
		if (UserDataManager.getInstance().getAppRight().inviteRelatives) {
			
			add_account_btn.setVisibility(View.VISIBLE);
		}else {
			
			add_account_btn.setVisibility(View.GONE);
		}

		headImg = (ImageView) findViewById(R.id.photo_view);
		TextView user_name_txt = (TextView) findViewById(R.id.user_name_txt);
		TextView phone_txt = (TextView) findViewById(R.id.phone_txt);
		User user = UserDataManager.getInstance().getUser();
		StudentItem student = UserDataManager.getInstance()
				.getStudentiterm();
		// The avatar shows the student's picture, not the signed-in user's.
		showImage(student.picture_url);
		user_name_txt.setText(user.getName());
		phone_txt.setText("账号：" + user.account_no);

		 main_account_layout =
		 (RelativeLayout) findViewById(R.id.main_account_layout);

		// The list starts empty, so openAddAccount sees a size of 0 until the first reply is
		// parsed.
		parentsData = new ArrayList<GuardianBean>();
		getParentsByStudentID();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result refreshes; a cancelled add or edit leaves the current list and
		// header untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10007:
				// Refetches the list and redraws the header from UserDataManager, since the edited
				// account may have changed the user's name or relation.
				getParentsByStudentID();
				TextView user_name_txt = (TextView) findViewById(R.id.user_name_txt);
				TextView role_txt = (TextView) findViewById(R.id.role_txt);
				TextView phone_txt = (TextView) findViewById(R.id.phone_txt);
				User user = UserDataManager.getInstance().getUser();
				String userName = user.getName();
				user_name_txt.setText(userName);

				role_txt.setText("关系：" + user.relation);
				phone_txt.setText("账号：" + user.account_no);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Loads the URL as a bitmap with default_head as placeholder and error image; the overridden
	 * setResource wraps the bitmap in a circular drawable so the avatar is drawn round.
	 */
	private void showImage(String url) {
		Glide.with(this).load(url).asBitmap().centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.default_head)
				.error(R.drawable.default_head)
				.into(new BitmapImageViewTarget(headImg) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
								.create(getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						headImg.setImageDrawable(circularBitmapDrawable);
					}
				});
	}

	private void getParentsByStudentID() {
		// Tag 1007 comes back in msg.arg1, and that is how the handler routes this reply to
		// parseTeachersJsonObject.
		HttpRequest httpRequest = new HttpRequest(handler, Macro.getStudentParentsUrl
				+ "?student_id="
				+ UserDataManager.getInstance().getStudentiterm().student_id, 1007);
		httpRequest.getRequest();

	}

	/**
	 * Builds a GuardianBean for each non-null element of "target"; if the code is not success or
	 * "target" is missing, nothing is added and the list is not rebound.
	 */
	private void parseTeachersJsonObject(JSONObject json) {
		if (json != null) {
			int code = json.optInt("code");
			if (code == Constants.JSON_CODE_SUCCESS) {
				JSONArray object = json.optJSONArray("target");
				if (object != null) {
					int len = object.length();
					for (int i = 0; i < len; i++) {
						JSONObject temp = object.optJSONObject(i);
						if (temp != null) {
							GuardianBean bean = new GuardianBean();
							bean.student_id = temp.optLong("student_id");
							bean.account_name = temp.optString("account_name");
							bean.account_id = temp.optLong("account_id");
							bean.picture_id = temp.optLong("picture_id");
							bean.picture_url = temp.optString("picture_url");
							bean.account_no = temp.optString("account_no");
							bean.is_first = temp.optBoolean("is_first");
							bean.relation = temp.optString("relation");
							bean.inout = temp.optBoolean("parent_inout");
							// The current user's own entry only updates their relation
							if (bean.account_id
									.compareTo(UserDataManager
											.getInstance().getUser()
											.getAccount_id()) != 0) {
								parentsData.add(bean);
							} else {
								UserDataManager.getInstance().getUser()
										.setRelation(bean.relation);
							}

						}
					}

					// Runs after the loop so the adapter gets the complete list and the role text
					// shows any relation just set for the current user.
					initDynamicData();
				}

			}
		}

	}

	/**
	 * Creates a new adapter on every successful load and sets the role line from the user's
	 * relation.
	 */
	public void initDynamicData() {
		User user = UserDataManager.getInstance().getUser();
		TextView role_txt = (TextView) findViewById(R.id.role_txt);
		role_txt.setText("关系：" + user.relation);
		parentsView = (ListView) findViewById(R.id.add_account_list);
		parentsadapter = new ParentsAdapter(this, parentsData);
		parentsView.setAdapter(parentsadapter);
		// Rows can be edited or deleted only when the user's isfirst flag is set; otherwise taps
		// and long presses do nothing.
		if (UserDataManager.getInstance().getUser().isfirst) {

			parentsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					GuardianBean item = (GuardianBean) parentsadapter
							.getItem(position);
					Intent intent = new Intent();
					intent.putExtra("isnew", false);
					intent.putExtra("item", item);
					intent.putExtra("self", false);
					intent.putExtra("parentsData", parentsData);
					intent.setClass(DetailSettingAccountinfoActivity.this,
							NewAccountActivity.class);
					// Uses the same request code as adding, so a successful edit also ends in a
					// refetch.
					startActivityForResult(intent, 10007);
				}
			});
		}

		if (UserDataManager.getInstance().getUser().isfirst) {

			parentsView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					GuardianBean item = (GuardianBean) parentsadapter
							.getItem(position);
					deleteGuardian(item, position);
					// Returning true consumes the long press so the row's click listener does not
					// also fire.
					return true;
				}

			});
		}
	}

	/**
	 * Asks for confirmation before sending the delete; the negative button only dismisses the
	 * dialog.
	 */
	public void deleteGuardian(final GuardianBean item, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认要删除该账户吗?").setTitle("提示")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The row stays until the server replies. A reply tagged 1002 reloads the
						// list from the server in EventHandler.
						HttpRequest httpRequest = new HttpRequest(handler,
								Macro.deleteParents + "?account_id="
										+ item.account_id
										+ "&student_id=" + item.student_id, 1002);
						httpRequest.getRequest();

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				}).show();
	}

	public void openAddAccount(View v) {
		// The limit is compared with the number of other guardians; for example, with invite_num 2
		// and two guardians listed, the toast is shown and no screen opens.
		int inviteNum = UserDataManager.getInstance().getAppRight().invite_num;
		int vipGrade = AppRightUtil.getVipGrade();
		String s = "";
		// The message depends on membership: grade 0 gives the non-member text, any other grade is
		// put into the text, e.g. grade 2 gives "vip2".
		if (vipGrade == 0) {
			s = "您当前不是会员，邀请人数已到上限";
		} else {
			s = "您当前是vip" + vipGrade + ",邀请人数已到上限";
		}
		if (parentsData.size() >= inviteNum) {
			T.show(this, s, Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent();
			intent.putExtra("isnew", true);
			intent.setClass(this, NewAccountActivity.class);
			intent.putExtra("parentsData", parentsData);
			startActivityForResult(intent, 10007);
		}

	}

	/**
	 * Holds the activity weakly so pending replies do not keep a closed screen alive; replies that
	 * arrive after it is collected are dropped.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<DetailSettingAccountinfoActivity> mActivity;

		public EventHandler(DetailSettingAccountinfoActivity activity) {
			mActivity = new WeakReference<DetailSettingAccountinfoActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DetailSettingAccountinfoActivity theActivity = mActivity.get();
			if (theActivity != null) {

				JSONObject json;
				switch (msg.what) {

				// Message 272 carries the JSON reply in obj and the request tag in arg1.
				case 272: {
					json = (JSONObject) msg.obj;
					if (msg.arg1 == 1007) {
						// Clearing first makes each refetch replace the list rather than append a
						// second copy of every guardian.
						theActivity.parentsData.clear();
						theActivity.parseTeachersJsonObject(json);
					} else if (msg.arg1 == 1002) {
						// The delete reply body is not inspected; any reply tagged 1002 triggers a
						// reload, and the reload decides what is shown.
						theActivity.getParentsByStudentID();
					}

					break;
				}

				// Message 259 shows the net_error toast and leaves the list as it was.
				case 259: {
					Toast.makeText(theActivity, R.string.net_error,
							Toast.LENGTH_SHORT).show();
					break;
				}

				}

				// The adapter only exists once the parent list has been loaded
				if (theActivity.parentsadapter != null) {
					theActivity.parentsadapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name passed here must match the one in onPause so the analytics page start and
		// end pair up.
		MobclickAgent.onPageStart("邀请亲友");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("邀请亲友");
		MobclickAgent.onPause(this);
	}
}
