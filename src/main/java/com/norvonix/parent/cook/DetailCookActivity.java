/*
 * Shows one week's recipe: either the current week, fetched as the first page of the week list
 * when no "item" extra arrives, or a history entry handed over by ListCookActivity. The header
 * shows the week's picture count and first image, or else its text rows. A second request loads
 * the week's show entries into the lower list. Both adapters read mCookDetailItem, and a
 * successful week request swaps in the first week of the list, reloads its shows and redraws the
 * header. Results from the publish screens, the show recorder and the history list trigger
 * reloads. Deletes confirmed on show rows are posted to the server and then removed locally.
 */
package com.norvonix.parent.cook;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.ImagePagerActivity;
import com.norvonix.parent.activity.NewCookPicActivity;
import com.norvonix.parent.activity.NewCookTextActivity;
import com.norvonix.parent.activity.RecordActivity;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.view.DialogIosSheet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 本周食谱详情
 */
public class DetailCookActivity extends BasicAppCompatActivity{
	/**
	 * Request code shared by both publish screens; an OK result reloads the week list.
	 */
	public static final int REFRESH = 0;
	private List<CookDayItem> cookDetails;
	private TextView cookTitle;
	private CookListData mCookListData;
	private CookDetailItem mCookDetailItem;
	private ListView listViewCookHead;
	private CookListView listViewCook;
	private CookHeadAdapter cookHeadAdapter;
	private CookShowAdapter cookShowAdapter;
	private ImageView mBtnBack,mFab;
	private TextView mBtnHistoryCook,headTitle;
	/**
	 * True when the screen opened on a history entry; it picks the title and hides the history
	 * button.
	 */
	private boolean isHistroy = false;
	private RelativeLayout loading;
	private ImageView cookHeadImageview;
	private TextView cook_pic_count;
	/**
	 * Request code for the history list; an OK result there means a week was deleted, so the list
	 * is fetched again.
	 */
	private int ISDELETE = 32;
	/**
	 * Id of the week whose show entries are loaded and to which newly recorded shows are attached.
	 */
	private long cookId;
	private Long cookReplyId;

	private List<ReplyData> cookReplyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_cook);
		// Widgets must be looked up before initData touches mBtnHistoryCook. initData must run
		// before initView because setTitleView reads isHistroy and setListView binds both adapters
		// to mCookDetailItem.
		initWidgets();
		initData();
		initView();
	}

	/**
	 * 接收数据
	 */
	private void initData() {
		Intent intent = getIntent();
		mCookListData = new CookListData();
		mCookDetailItem = (CookDetailItem) intent.getSerializableExtra("item");
		// With no week passed in, a blank item stands in so the adapters have non-null data until
		// requestCook answers. A start tag of 0 makes that answer replace the list.
		if(mCookDetailItem == null){
			isHistroy = false;
			mCookDetailItem = new CookDetailItem();
			mBtnHistoryCook.setVisibility(View.VISIBLE);
			requestCook(0, 1);
		}else{
			isHistroy = true;
			mBtnHistoryCook.setVisibility(View.GONE);
			// A history week already carries its header data, so only its show entries are
			// requested.
			cookId = mCookDetailItem.message_id;
			requestCookShow(cookId);
		}
	}

	public void initView() {
		setTitleView();//标题
		setListView();//listView
		setFab();
		reinit();
	}

	private void setFab() {
		// Role 3 gets no add button. setFab runs again after each week load, and setting a new
		// click listener replaces the old one.
		if (Macro.getCurrentAppRole() == 3){
			mFab.setVisibility(View.GONE);
		}else {
			mFab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DialogIosSheet(DetailCookActivity.this)
							.builder()
							.setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("图片食谱",
									DialogIosSheet.SheetItemColor.Blue,
									new DialogIosSheet.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											startActivityForResult(new Intent(DetailCookActivity.this, NewCookPicActivity.class)
													.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), REFRESH);
										}
									})
							.addSheetItem("文字食谱",
									DialogIosSheet.SheetItemColor.Blue,
									new DialogIosSheet.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											startActivityForResult(new Intent(DetailCookActivity.this, NewCookTextActivity.class)
													.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), REFRESH);
										}
									})
							.addSheetItem("实物展示",
									DialogIosSheet.SheetItemColor.Blue,
									new DialogIosSheet.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// The role is checked again when the show option is
											// picked.
											if (Macro.getCurrentAppRole() == 3){
												return;
											}
											// Show items need at least one text row or a picture
											// on the current item.
											if (cookHeadAdapter.getCount() == 0 && mCookDetailItem.pic_urls.isEmpty()) {
												T.showShort(DetailCookActivity.this, "请至少发布一个食谱");
											} else {
												Intent intent = new Intent();
												intent.putExtra("businessid", cookId);
												intent.putExtra("businesstype", 6);
												intent.putExtra("operationtype", 10002);
												intent.setClass(DetailCookActivity.this, RecordActivity.class);
												// The request code equals the operationtype extra,
												// and onActivityResult matches this code to reload
												// the show entries for cookId.
												startActivityForResult(intent, 10002);
											}
										}
									})
							.show();
				}
			});
		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		mFab = (ImageView) findViewById(R.id.detail_cook_fab);
		headTitle = (TextView) findViewById(R.id.public_head_title);
		loading = (RelativeLayout) findViewById(R.id.layout_progress);
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnHistoryCook = (TextView) findViewById(R.id.public_head_in);
		listViewCook = (CookListView) findViewById(R.id.detail_cook_list);
		listViewCookHead = (ListView) findViewById(R.id.cook_header_list);
		cookTitle = (TextView) findViewById(R.id.cook_title);
		cook_pic_count = (TextView) findViewById(R.id.cook_pic_count);
		cookHeadImageview = (ImageView) findViewById(R.id.cook_header_imageview);
	}

	/**
	 * 设置ListView
	 */
	private void setListView(){
		// Both adapters start on the same item object. After a week load, the head adapter is
		// switched at once, while the show adapter is switched in requestCookShow's callback.
		cookHeadAdapter = new CookHeadAdapter(this, mCookDetailItem);
		listViewCookHead.setAdapter(cookHeadAdapter);
		cookShowAdapter = new CookShowAdapter(this,cookShowListener,mCookDetailItem);
		listViewCook.setAdapter(cookShowAdapter);
	}

	private void setListViewParam(){
		// The head list is pinned to the measured height of all its rows so it expands to its full
		// content instead of scrolling inside its own bounds.
		int totalHeight = setListViewHeightBasedOnChildren(listViewCookHead);
		ViewGroup.LayoutParams params = listViewCookHead.getLayoutParams();
		// The returned height already includes the head list's own dividers.
		int listHeight = totalHeight;
		params.height = listHeight;
		listViewCookHead.setLayoutParams(params);
	}
	/**
	 * 标题栏
	 */
	private void setTitleView(){
		super.initLayout(false,"学校食谱",true,true,"历史食谱");
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back always reports RESULT_OK to whichever screen started this one.
				setResult(RESULT_OK);
				finish();
			}
		});

		mBtnHistoryCook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Hands the weeks loaded so far to the history screen, which reads them under
				// "data".
				bundle.putSerializable("data", mCookListData);
				intent.putExtras(bundle);
				intent.setClass(DetailCookActivity.this, ListCookActivity.class);
				startActivityForResult(intent, ISDELETE);
			}
		});
		if(!isHistroy){
			headTitle.setText("每周食谱");
		}else{
			headTitle.setText("历史食谱");
		}
	}
	/**
	 * 重新加载数据
	 */
	public void reinit(){
		if (mCookDetailItem != null){
			// A missing or empty begin_time shows the no-recipe title. Otherwise the title reads
			// begin, "--", end, then the recipe label.
			if (mCookDetailItem.begin_time == null || mCookDetailItem.begin_time.length() == 0){
				cookTitle.setText("暂无食谱");
			}else {
				cookTitle.setText(mCookDetailItem.begin_time + "--" + mCookDetailItem.end_time + "食谱");
			}
			// Pictures win over text rows: only the first image is shown, together with the
			// picture count, and the text list is hidden.
			if (mCookDetailItem.pic_urls != null && !mCookDetailItem.pic_urls.isEmpty()){ //食谱图片
				listViewCookHead.setVisibility(View.GONE);
				cook_pic_count.setVisibility(View.VISIBLE);
				cookHeadImageview.setVisibility(View.VISIBLE);
				cook_pic_count.setText("(食谱:"+mCookDetailItem.pic_urls.size()+"张)");
				// Every "/s/" segment in the first URL is rewritten to "/b/" before the image
				// loads.
				GlideUtil.showIntoUseFitWidth(this,mCookDetailItem.pic_urls.get(0).replaceAll("/s/","/b/"),cookHeadImageview);
			}else { //文字食谱
				cookHeadImageview.setVisibility(View.GONE);
				cook_pic_count.setVisibility(View.GONE);
				listViewCookHead.setVisibility(View.VISIBLE);
				setListViewParam();
				cookHeadAdapter.notifyDataSetChanged();
			}

			//查看食谱图片
			cookHeadImageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCookDetailItem.pic_urls != null && !mCookDetailItem.pic_urls.isEmpty()){
						Intent intent = new Intent(DetailCookActivity.this,
								ImagePagerActivity.class);
						ArrayList<String> s = new ArrayList<String>();
						s.addAll(mCookDetailItem.pic_urls);
						intent.putExtra("images", s);
						intent.putExtra("index", 0);
						intent.putExtra("need_download",true);
						startActivity(intent);
					}

				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from the show recorder reloads only the shows. OK results from publishing
		// or from the history list reload the whole week list.
		if (resultCode == RESULT_OK && requestCode == 10002) {
			//实物展示
			requestCookShow(cookId);
		}else if (requestCode == REFRESH && resultCode == RESULT_OK){
			//发布周食谱
			requestCook(0,1);
		}else if (requestCode == ISDELETE && resultCode == RESULT_OK){
			//删除历史周食谱
			requestCook(0,1);
		}
	}

	/**
	 * http请求获取周食谱数据
	 */
	public void requestCook(long tagid,int forward){
		// Captured so the callback knows whether this was a fresh load. Start 0 clears the old
		// weeks first, so a reload replaces the list instead of appending to it.
		final long start = tagid;
		String cookkey[]={"school_id","tagid","forward","page_size"};
		// The school comes from the signed-in user's data, and the page size is fixed at 15 weeks.
		Object cookvalue[]={UserDataManager.getInstance().getSchool().getSchool_id(),tagid,forward,15};
		RequestParams cookparams = Util.buildPostParams(cookkey, cookvalue);
		MyAsyncHttpClient.post(getApplicationContext(), Macro.cookUrl, cookparams, new MyJsonResponse() {
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				if(start == 0){
					mCookListData.clearData();
				}

				//获取周食谱List
				mCookListData.parseCookJsonObject(response);
				// 第一项显示当前周集合
				if (mCookListData != null){
					// With no weeks returned, the header and shows keep their previous contents.
					if (mCookListData.getCount() > 0){
						mCookDetailItem = mCookListData.getItem(0);
						cookId = mCookDetailItem.message_id;
						// The show request is fired before the header redraw, and its callback
						// points the show adapter at this new item.
						requestCookShow(cookId);
						cookHeadAdapter.setCookDetailItem(mCookDetailItem);
						setFab();
						reinit();
					}

				}

			}

			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				Toast.makeText(getApplicationContext(), "网络错误，获取食谱失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取实物展示数据
	 * @param cookId
	 */
	private void requestCookShow(long cookId){
		String key[] = {"cook_id"};
		Object value[] = {cookId};
		String params = Util.buildGetParams(1,key,value);
		MyAsyncHttpClient.get(getApplicationContext(), Macro.getDetailCook + params, new MyJsonResponse() {
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				//获取cookshowItem
				if (mCookDetailItem != null){
					// The old entries are cleared before parsing so that repeated loads do not
					// duplicate rows.
					mCookDetailItem.clearCookShowItem();
					mCookDetailItem.parseCookShowItemList(response);
					cookShowAdapter.setCookDetailItem(mCookDetailItem);
					cookShowAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				Toast.makeText(getApplicationContext(), "网络错误，获取实物展示失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void deleteCookShowItem(final int positon){
		// The reply id is read by list position when the delete starts, and the same position is
		// removed on success.
		cookReplyId = mCookDetailItem.getCookShowItem(positon).getReply_id();
		String key[]={"reply_id"};
		Object value[]={cookReplyId};
		RequestParams params = Util.buildPostParams(key,value);
		MyAsyncHttpClient.post(getApplicationContext(), Macro.postDeleteCookReply, params, new MyJsonResponse() {
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				// The row is removed locally instead of the list being fetched again.
				mCookDetailItem.deleteCookShowItem(positon);
				cookShowAdapter.notifyDataSetChanged();
			}

			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				Toast.makeText(getApplicationContext(),"网络错误，删除失败！",Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start here is paired with the page end in onPause.
		MobclickAgent.onPageStart("食谱");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("食谱");
		MobclickAgent.onPause(this);
	}

	/**
	 * 删除对话框
	 */
	private CookItemView.CookShowListener cookShowListener = new CookItemView.CookShowListener() {
		@Override
		public void onDeleteClick(final int pos) {
			Dialog dialog = new AlertDialog.Builder(DetailCookActivity.this)
					.setIcon(android.R.drawable.ic_delete)
					.setTitle("删除实物详情")
					.setMessage("你确定要删除实物详情吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteCookShowItem(pos);
						}

					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
						}

					}).create();
			dialog.show();
		}
	};

	/**
	 * Builds each row with no recycled view, measures it with unspecified width and height, and
	 * sums the heights. Then it adds listView.getDividerHeight() * getCount() - 1. With 3 rows of
	 * 100 and a divider of 2, the total is 300 + (6 - 1) = 305.
	 */
	public int setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// A list without an adapter yields height 0.
		if (listAdapter == null) {
			return 0;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			int itemHeight = listItem.getMeasuredHeight();
			totalHeight += itemHeight; // 统计所有子项的总高度
			System.out.println("listView.totalHeight: " + totalHeight + " itemHeight: " + itemHeight);
		}

		int dividerHeight = listView.getDividerHeight() * listAdapter.getCount() - 1;
		totalHeight += dividerHeight;
		System.out.println("listViewHeight = " + totalHeight);
		return totalHeight;
	}

}
