/*
 * Fragment that shows the school's teachers in an alphabetical list, with a letter side bar for
 * jumping through it. onCreateView binds the views, attaches an adapter, starts the HTTP request
 * and wires the listeners. When the response arrives, the teacher list shared through
 * UserDataManager is refilled and sorted. It is then indexed by first letter into letters, which
 * the side bar reads to scroll the list. Tapping a row opens DetailTeacherInfoActivity with that
 * teacher as a serializable extra.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.TeachersAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.TeacherItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ListAllTeacherFragmet extends Fragment {

	@InjectView(R.id.quickSideBarView)
	QuickSideBarView quickSideBarView;
	@InjectView(R.id.teacher_xlist)
	ListView lsitview;
	@InjectView(R.id.progressBar1)
	ProgressBar progressBar1;
	@InjectView(R.id.info_load)
	TextView infoLoad;
	@InjectView(R.id.layout_progress)
	RelativeLayout layoutProgress;
	@InjectView(R.id.connect_pic1)
	RelativeLayout connectPic1;

	private List<TeacherItem> teacherlist;
	private TeachersAdapter teacheradapter;
	private View view;

	/**
	 * Maps each first letter to the list position of the first teacher carrying it. It is written
	 * during parsing and read by the side bar listener.
	 */
	HashMap<String, Integer> letters = new HashMap<String, Integer>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list_all_teacher, container, false);
		// Binding has to come before initView, initDate and setListen, because all three use the
		// injected fields.
		ButterKnife.inject(this, view);
		initView();
		initDate();
		setListen();
		return view;
	}

	private void setListen() {
		quickSideBarView.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
			@Override
			public void onLetterChanged(String s, int i, float v) {
				// A letter that is not in the map is ignored, and the list position stays where it
				// is.
				if (letters.containsKey(s)) {
					lsitview.setSelection(letters.get(s));
				}
			}

			@Override
			public void onLetterTouching(boolean b) {

			}
		});

		lsitview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item at the clicked position is passed whole, so TeacherItem has
				// to remain Serializable for putSerializable.
				TeacherItem item = (TeacherItem) teacheradapter.getItem(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), DetailTeacherInfoActivity.class);
				// With SINGLE_TOP, the detail screen is not stacked a second time if it is already
				// on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	private void initDate() {

		// The school id comes from the user data in UserDataManager. The callbacks below may run
		// after the fragment's view is gone, which is why they check for null.
		MyAsyncHttpClient.get(getActivity(),
				Macro.schoolTeachersUrl + "?school_id=" + UserDataManager.getInstance().getSchool().school_id,
				new MyJsonResponse() {
					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						parseTeachersConnectTeacherJsonObject(response);
					}

					@Override
					public void onStart() {
						super.onStart();
						layoutProgress.setVisibility(View.VISIBLE);
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						// getActivity() returns null once the fragment is detached, and the toast
						// is skipped in that case.
						if (getActivity() != null) {
							T.showShort(getActivity(), "老师联系人获取失败，请从新获取");
						}
					}

					@Override
					public void onEnd() {
						super.onEnd();
						// layoutProgress is null if onDestroyView has already reset the bindings.
						// The check keeps a late response from dereferencing it.
						if (layoutProgress != null) {
							layoutProgress.setVisibility(View.GONE);
						}
					}
				});
	}

	private void initView() {
		// The adapter is given no data here. After parsing, only notifyDataSetChanged is called on
		// it.
		teacheradapter = new TeachersAdapter(getActivity(), 0);
		lsitview.setAdapter(teacheradapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The generated reset nulls the injected fields, which is why the asynchronous callbacks
		// test them before use.
		ButterKnife.reset(this);
	}

	private void parseTeachersConnectTeacherJsonObject(JSONObject json) {
		// This is the shared list instance from UserDataManager, so clearing and refilling it
		// changes it for every holder of that list.
		teacherlist = UserDataManager.getInstance().getTeacherListData();
		teacherlist.clear();
		BusinessParseResponseData.getInstance().parseTeacherlistJsonObject(json, teacherlist);
		// The loop below records only the first position at which each letter appears. For sorted
		// letters A, A, B it yields customLetters [A, B] and letters {A=0, B=2}.
		Collections.sort(teacherlist);
		ArrayList<String> customLetters = new ArrayList<>();
		for (int i = 0; i < teacherlist.size(); i++) {
			String firstLetter = teacherlist.get(i).getFirstLetter();
			if (!customLetters.contains(firstLetter)) {// 如果不包含，则加入到集合中
				customLetters.add(firstLetter); // 获取所有的索引
				letters.put(firstLetter, i); // 获取所有索引的位置，用于定位
				teacherlist.get(i).firstLetter = firstLetter; // 对条目根据首字母设置firstLetter
			}
		}
		// quickSideBarView is null if the view was destroyed before the response arrived. The
		// adapter is still notified below, because the adapter is not reset.
		if (quickSideBarView != null) {
			quickSideBarView.setLetters(customLetters);
			quickSideBarView.setVisibility(View.VISIBLE);
		}
		teacheradapter.notifyDataSetChanged();
	}
}
