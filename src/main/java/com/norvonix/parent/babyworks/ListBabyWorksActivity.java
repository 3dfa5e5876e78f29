/*
 * Screen listing student works in a pull-to-refresh list backed by BabyWorksListData and
 * BabyWorksAdapter. onCreate must run initView before initDynamic, since initDynamic attaches the
 * adapter and listeners to the list view that initView looks up; it then requests the first page
 * with tagid 0. Pull-to-refresh asks for entries relative to the stored max id, load-more relative
 * to the lowest id in the list, and returning from the publish screen refreshes again. Every
 * response, success or failure, goes through initData, which hides the progress layout, re-sorts
 * and redraws.
 */
package com.norvonix.parent.babyworks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.ResourceIds;
import com.norvonix.parent.activity.ActivityViewWebActivity;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.MainActivity;
import com.norvonix.parent.activity.NewBabyWorksActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.NoScrollPullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ListBabyWorksActivity extends BasicAppCompatActivity {
	private ImageView mBtnBack;
	private TextView mBtnPublish;
	private BabyWorksListData babyWorksListData;
	private BabyWorksAdapter adapter = null;
	private NoScrollPullRefreshListView listView = null;
	private RelativeLayout layoutProgress = null;
	
	/**
	 * The list data is created once per activity instance and handed to the adapter, so both work
	 * on the same list.
	 */
	public ListBabyWorksActivity() {
		this.babyWorksListData = new BabyWorksListData();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list_babyworks);
		this.initView();
		
		// layoutProgress must be found before showObtaining, which uses it directly.
		layoutProgress = (RelativeLayout) findViewById(ResourceIds.layout_progress);
		showObtaining();
		this.initDynamic();
		this.requestBabyWorks(0, "true");
	}
	
	private void showObtaining(){
		layoutProgress.setVisibility(View.VISIBLE);
	}
	private void dismissObtaining(){
		layoutProgress.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen first; when opened with isBackTeacherMe,
		// MainActivity is then started on tab index 2, and CLEAR_TOP removes activities above an
		// existing MainActivity instance.
		super.onBackPressed();
		Intent intent;
		boolean isBackTeacherMe = getIntent().getBooleanExtra("isBackTeacherMe", false);
		if (isBackTeacherMe) {
			intent = new Intent();
			intent.setClass(ListBabyWorksActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("selTabIndex", 2);
			startActivity(intent);
		}
	}

	private void initDynamic() {
		// Clearing first means the adapter starts empty until the first response arrives.
		this.babyWorksListData.clearData();
		this.adapter = new BabyWorksAdapter(this.babyWorksListData, ListBabyWorksActivity.this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new NoScrollPullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh sends the stored max id with forward "true"; load-more below sends the
				// lowest listed id with forward "false".
				requestBabyWorks(babyWorksListData.getMaxId(), "true");
			}

		});
		listView.setOnLoadMoreListener(new NoScrollPullRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestBabyWorks(babyWorksListData.getMinId(), "false");
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// the list has a header row, so positions are shifted by one
				BabyWorksItem item = (BabyWorksItem)adapter.getItem(position - 1);
				Intent intent = new Intent();
				Bundle bd = new Bundle();
				bd.putSerializable("title", item.getStuName());
				bd.putSerializable("url", item.getLinkUrl());
				bd.putBoolean("isShare", true);
				bd.putString("shareThumb", item.coverUrl);
				bd.putInt("shareType", 14);
				intent.putExtras(bd);
				intent.setClass(ListBabyWorksActivity.this, ActivityViewWebActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}

		});
		
	}
	
	public void initView() {
		boolean isOpr = true;
		// App role 3 gets no publish button: isOpr then passes false as the fourth initLayout
		// argument and the publish view is never looked up or wired.
		if (Macro.getCurrentAppRole() == 3) {
			isOpr = false;
		}
		
		if (isOpr) {
			super.initLayout(false, "学生作品", true, true, "");
		} else {
			super.initLayout(false, "学生作品", true, false, "");
		}
		
		listView = (NoScrollPullRefreshListView) findViewById(ResourceIds.babyworks_dynamic_grid);
		mBtnBack = (ImageView) findViewById(ResourceIds.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_OK is set on either path; with isBackTeacherMe this screen is not
				// finished here but MainActivity is started on tab index 2.
				setResult(RESULT_OK);
				Intent intent;
				boolean isBackTeacherMe = getIntent().getBooleanExtra(
						"isBackTeacherMe", false);
				if (isBackTeacherMe) {
					intent = new Intent();
					intent.setClass(ListBabyWorksActivity.this,
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("selTabIndex", 2);
					startActivity(intent);
				} else {
					finish();
				}
			}
		});
		if (isOpr) {
			mBtnPublish = (TextView) findViewById(ResourceIds.public_head_in);
			mBtnPublish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ListBabyWorksActivity.this,
							NewBabyWorksActivity.class);
					// App type 1 asks the publish screen to offer a class choice.
					if(UserDataManager.getInstance().getAppType()==1) {
						intent.putExtra("isChooseClass", true);
					}
					// Request code 10012 is matched in onActivityResult.
					startActivityForResult(intent, 10012);
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the publish screen, a cancel included, shows the progress layout and
		// refreshes from the stored max id.
		if (requestCode == 10012) {
			showObtaining();
			requestBabyWorks(babyWorksListData.getMaxId(), "true");
		}
	}

	public void initData() {
		dismissObtaining();
		// Sorting before notifyDataSetChanged makes the adapter draw the list in descending
		// businessId order.
		this.babyWorksListData.sort();
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}
	
	public void requestBabyWorks(long tagid, String forward) {
		RequestParams params = null;
		// Keys and values pair by index with a page size of 15; for example, load-more with lowest
		// id 120 sends tagid 120 and forward "false".
		String keys[] = { "school_id", "page_size", "tagid", "forward" };
		Object values[] = { UserDataManager.getInstance().getCurrentSchoolId(), 15,
				tagid, forward };
		
		params = Util.buildPostParams(keys, values);
		
		MyAsyncHttpClient.post(this, Macro.getBabyWorks, params,
				new MyJsonResponse() {

					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						babyWorksListData.parseBabyWorksJsonObject(response);
						ListBabyWorksActivity.this.initData();
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						Toast.makeText(getApplicationContext(),
								R.string.net_error, Toast.LENGTH_SHORT).show();
						// Failure still runs initData so the progress layout is hidden and the
						// list redrawn with what it already holds.
						ListBabyWorksActivity.this.initData();
					}

					@Override
					public void onEnd() {
						super.onEnd();
						// onEnd completes both the refresh and load-more indicators, whichever one
						// triggered the request.
						listView.onRefreshComplete();
						listView.onLoadMoreComplete(true);
					}

				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same page name so the analytics library can pair them.
		MobclickAgent.onPageStart("幼儿作品");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("幼儿作品");
		MobclickAgent.onPause(this);

	}
}
