/*
 * Shows a school manager's home screen as a support Fragment: the school title, the user's name
 * and avatar, today's date, class attendance counters, a grid of classes, and tiles that open the
 * related list screens. onCreateView builds the views, then sends three requests whose replies all
 * come back through one EventHandler. That handler has each reply parsed into shared stores
 * (UserDataManager, AppRightUtil, UpdateConfigUtil) and redraws the counters or red dots only
 * while the fragment's view exists. The red dots mirror per-key update flags in UpdateConfigUtil,
 * which a tile click updates before opening its screen and which are reread on resume and on a
 * successful result.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ClassroomAdapter;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.business.ManagerBusiness;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReportClassItem;
import com.norvonix.parent.model.ReportClasses;
import com.norvonix.parent.model.School;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.CircleImage;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

//班级主页
public class MainManaMeActivity extends Fragment {

	/**
	 * Application context kept in a static field, so it outlives any one fragment instance; the
	 * header button's intent is built with it.
	 */
	private static Context mApplication;
	private TextView class_state_title;
	/**
	 * Counters for student total, absences, currently in school and left school, filled by
	 * initTitle.
	 */
	private TextView classroom_number1, classroom_number2, classroom_number3,
			classroom_number4;
	private RelativeLayout layoutProgress = null;
	private ClassroomAdapter adapter = null;
	private GridView minGridView;
	private TextView public_head_title;
	private Button mBtnin;
	private TextView manager_name, manager_classnumber, manager_stunumber;
	/**
	 * Receives the replies to the three requests started in onCreateView; it is created before any
	 * of them is sent.
	 */
	private EventHandler handler = null;

	private CircleImage imageView;

	/**
	 * Red-dot markers for the notice, message, point and mail tiles, toggled by refreshDot.
	 */
	private ImageView dot_mana_notice;
	private ImageView dot_mana_msg;
	private ImageView dot_mana_point;
	private ImageView dot_mana_mail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.n_main_manager_me, container, false);

		mApplication = BbcApplication.context;
		// The handler and adapter must exist before initView, which attaches the adapter to the
		// grid and whose item clicks read from it. refreshDot must come after initView, since it
		// touches the dot views that initView looks up.
		handler = new EventHandler(this);
		adapter = new ClassroomAdapter(BbcApplication.context);
		initView(v);
		// These requests run asynchronously and reply through EventHandler, so the counters stay
		// empty and the progress overlay stays visible until a reply arrives.
		ManagerBusiness.getInstance().getClassesReport(handler);
		UpdateConfigUtil.requestRemindState(handler);
		BusinessRequest.getInstance().getPrivilegesInfo(handler);
		// Draws the dots from whatever flags UpdateConfigUtil already holds, before the
		// remind-state reply comes in.
		refreshDot();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads the flags each time the screen comes back, so a dot changed while another screen
		// was open is reflected.
		refreshDot();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void showObtaining() {
		// The overlay is shown once in initView and hidden by EventHandler after any message,
		// whatever its code.
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	// 初始化view
	public void initView(View v) {
		// School and user are dereferenced directly, so UserDataManager must hold both before this
		// fragment builds its view.
		School school = UserDataManager.getInstance().getSchool();
		public_head_title = (TextView) v.findViewById(R.id.public_head_title);
		public_head_title.setText(school.school_name);
		mBtnin = (Button) v.findViewById(R.id.public_head_in);
		mBtnin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mApplication,
						ActivityTeaMeSubmenuActivity.class);
				startActivity(intent);
			}
		});

		minGridView = (GridView) v.findViewById(R.id.grid_view_classes);
		minGridView.setAdapter(adapter);

		minGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped class's ReportClassItem is passed as a Serializable under the key
				// "item" to the detail screen.
				ReportClassItem item = (ReportClassItem) adapter
						.getItem(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				intent.putExtras(bundle);
				intent.setClass(BbcApplication.context,
						DetailClassroomActivity.class);
				startActivity(intent);
			}
		});

		layoutProgress = (RelativeLayout) v.findViewById(R.id.layout_progress);
		showObtaining();

		class_state_title = (TextView) v.findViewById(R.id.class_state_title);
		String week = Util.getCurrentWeekDay();
		String date = Util.getCurrentDate();
		// The title reads as the label, then the current date, a space and the week day, as
		// formatted by Util.
		class_state_title.setText("班级状态：" + date + " " + week);
		classroom_number1 = (TextView) v.findViewById(R.id.classroom_number1);
		classroom_number2 = (TextView) v.findViewById(R.id.classroom_number2);
		classroom_number3 = (TextView) v.findViewById(R.id.classroom_number3);
		classroom_number4 = (TextView) v.findViewById(R.id.classroom_number4);

		User user = UserDataManager.getInstance().getUser();
		manager_name = (TextView) v.findViewById(R.id.manager_name);
		manager_name.setText(user.name);
		imageView = (CircleImage) v.findViewById(R.id.imageView);

		// The avatar loads asynchronously through Universal Image Loader with the shared
		// head-image options.
		ImageLoader.getInstance().displayImage(user.picture_url, imageView,
				ImageUtils.optionHead);

		manager_classnumber = (TextView) v
				.findViewById(R.id.manager_classnumber);
		manager_stunumber = (TextView) v.findViewById(R.id.manager_stunumber);

		dot_mana_notice = (ImageView) v.findViewById(R.id.dot_mana_notice);
		dot_mana_msg = (ImageView) v.findViewById(R.id.dot_mana_msg);
		dot_mana_point = (ImageView) v.findViewById(R.id.dot_mana_point);
		dot_mana_mail = (ImageView) v.findViewById(R.id.dot_mana_mail);

		RelativeLayout teacherAnnounceLayout/* manager_announce_layout */= (RelativeLayout) v
				.findViewById(R.id.manager_announce_layout);
		// All seven tiles share one listener that dispatches on the clicked view's id.
		teacherAnnounceLayout.setOnClickListener(mOnCLickListener);

		RelativeLayout teacherMsgLayout/* manager_msg_layout */= (RelativeLayout) v
				.findViewById(R.id.manager_msg_layout);
		teacherMsgLayout.setOnClickListener(mOnCLickListener);

		RelativeLayout teacherCommlayout/* manager_comm_layout */= (RelativeLayout) v
				.findViewById(R.id.manager_comm_layout);
		teacherCommlayout.setOnClickListener(mOnCLickListener);

		RelativeLayout teacherAbsencelayout/* manager_inout_layout */= (RelativeLayout) v
				.findViewById(R.id.manager_inout_layout);
		teacherAbsencelayout.setOnClickListener(mOnCLickListener);

		RelativeLayout managerPointlayout/* manager_point_layout */= (RelativeLayout) v
				.findViewById(R.id.manager_point_layout);
		managerPointlayout.setOnClickListener(mOnCLickListener);

		RelativeLayout managerAnalyselayout = (RelativeLayout) v
				.findViewById(R.id.manager_analyse_layout);
		managerAnalyselayout.setOnClickListener(mOnCLickListener);

		RelativeLayout managerMaillayout/* manager_mail_layout */= (RelativeLayout) v
				.findViewById(R.id.manager_mail_layout);
		managerMaillayout.setOnClickListener(mOnCLickListener);
	}

	private void refreshDot() {
		// Each of the four keys drives one dot: VISIBLE when its update flag is set, otherwise
		// INVISIBLE, which keeps the dot's space in the layout instead of collapsing it.
		if (UpdateConfigUtil
				.getBusinessUpdateState("CLASS_NOTICE")) {
			dot_mana_notice.setVisibility(View.VISIBLE);
		} else {
			dot_mana_notice.setVisibility(View.INVISIBLE);
		}
		if (UpdateConfigUtil.getBusinessUpdateState("PUB_MSG")) {
			dot_mana_msg.setVisibility(View.VISIBLE);
		} else {
			dot_mana_msg.setVisibility(View.INVISIBLE);
		}
		if (UpdateConfigUtil
				.getBusinessUpdateState("MANAGER_POINT")) {
			dot_mana_point.setVisibility(View.VISIBLE);
		} else {
			dot_mana_point.setVisibility(View.INVISIBLE);
		}
		if (UpdateConfigUtil
				.getBusinessUpdateState("MANAGER_MAIL")) {
			dot_mana_mail.setVisibility(View.VISIBLE);
		} else {
			dot_mana_mail.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills the four counters and the summary lines from the ReportClasses held by
	 * UserDataManager, not from the reply itself, so the handler calls it only after
	 * pareseGetClassesReport has processed a reply. With no report stored, nothing changes.
	 * Example: a report with 3 class items and student_number 120 shows "班级数:3" and "学生数:120".
	 */
	public void initTitle() {
		ReportClasses reportclass = UserDataManager.getInstance()
				.getReportManager().getReportClasses();

		if (reportclass != null) {
			classroom_number1.setText(String
					.valueOf(reportclass.student_number));
			classroom_number2.setText(String
					.valueOf(reportclass.absence_school));
			classroom_number3.setText(String
					.valueOf(reportclass.current_inschool));
			classroom_number4
					.setText(String.valueOf(reportclass.leave_school));

			// The grid adapter is told to redraw here, once the report is stored.
			adapter.notifyDataSetChanged();

			manager_classnumber.setText("班级数:"
					+ String.valueOf(reportclass.getClassitems().size()));
			manager_stunumber.setText("学生数:"
					+ String.valueOf(reportclass.student_number));
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; every tile launched for a result uses request code 1,
		// and RESULT_OK from any of them rereads the dot flags.
		switch (resultCode) {
		case Activity.RESULT_OK:
			refreshDot();
			break;

		default:
			break;
		}
	}

	/**
	 * Tiles with a dot call updateBusinessState for their key before starting their screen for a
	 * result, so the dot can be redrawn from the new flag when that screen returns. The
	 * attendance, contact and analysis tiles start plain activities and have no dot.
	 */
	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.manager_inout_layout:
				// SINGLE_TOP reuses the target activity when it is already at the top of the task
				// instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(BbcApplication.context,
						ListAttendenceReportActivity.class);
				startActivity(intent);
				break;

			case R.id.manager_announce_layout:
				intent.setClass(BbcApplication.context,
						ListAnnounceActivity.class);
				intent.putExtra("role", 2);
				UpdateConfigUtil
						.updateBusinessState("CLASS_NOTICE");
				startActivityForResult(intent, 1);
				break;
			case R.id.manager_comm_layout:
				intent.setClass(BbcApplication.context,
						ListConnetctTeacherActivity.class);

				intent.putExtra("role", 1014);
				intent.putExtra("page", "class");
				startActivity(intent);
				break;
			case R.id.manager_analyse_layout:
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(BbcApplication.context,
						ListAnalyseReportActivity.class);
				startActivity(intent);
				break;
			case R.id.manager_msg_layout:
				intent.setClass(BbcApplication.context,
						ListMessageActivity.class);
				UpdateConfigUtil.updateBusinessState("PUB_MSG");
				startActivityForResult(intent, 1);
				break;
			case R.id.manager_point_layout:
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(BbcApplication.context,
						ListTeacherCommentsReportActivity.class);
				UpdateConfigUtil
						.updateBusinessState("MANAGER_POINT");
				startActivityForResult(intent, 1);
				break;
			case R.id.manager_mail_layout:
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("role", 1);
				intent.setClass(BbcApplication.context,
						ListManagerMailActivity.class);
				UpdateConfigUtil
						.updateBusinessState("MANAGER_MAIL");
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static nested class that holds the fragment only weakly, so a queued reply does not keep a
	 * closed fragment reachable; once the fragment is collected, messages are dropped.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<MainManaMeActivity> mActivity;

		public EventHandler(MainManaMeActivity activity) {
			mActivity = new WeakReference<MainManaMeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainManaMeActivity activity = mActivity.get();
			if (activity == null)
				return;
			// Replies are still stored while the view is gone; only the screen is left alone.
			boolean shown = activity.getView() != null;

			// Only code 272 carries a JSON reply, and arg1 selects its parser: 5002 goes to the
			// class report, 70030 to the school rights and 10022 to the update flags. Other codes
			// and arg1 values are ignored.
			switch (msg.what) {
			// network error
			case 259:
				Toast.makeText(BbcApplication.context,
						R.string.net_error, Toast.LENGTH_SHORT).show();
				break;

			// network response
			case 272:
				JSONObject obj = (JSONObject) msg.obj;
				if (msg.arg1 == 5002) {
					ManagerBusiness.getInstance().pareseGetClassesReport(obj);
					if (shown)
						activity.initTitle();
				} else if (msg.arg1 == 70030) {
					AppRightUtil.saveSchoolRight(obj);
				} else if (msg.arg1 == 10022) {
					UpdateConfigUtil.saveAllUpdateState(obj);
					if (shown)
						activity.refreshDot();
				}
				break;
			}

			// Runs after every message kind, including errors and unhandled codes, so the first of
			// the three replies hides the overlay even if the class report is still pending.
			if (shown)
				activity.dismissObtaining();
		}
	}

}
