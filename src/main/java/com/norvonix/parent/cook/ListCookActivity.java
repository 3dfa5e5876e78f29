/*
 * Lists past weekly recipes passed in as a CookListData by DetailCookActivity. Tapping an entry
 * opens it in DetailCookActivity. A long press, for permitted users, asks for confirmation and
 * then posts a delete. A successful delete removes the entry from the shared list, refreshes the
 * adapter and sets isDelete, so both back paths return RESULT_OK and the caller reloads its weeks.
 */
package com.norvonix.parent.cook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.adapter.CookAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.AlertDialogHelp;

import org.json.JSONObject;

/**
 * 食谱历史记录
 */
public class ListCookActivity extends BasicAppCompatActivity {
	private TextView headIn;
	private ImageView mBtnBack;
	private CookListData mData;
	private CookAdapter adapter = null;
	private ListView listView = null;
	private TextView historyTitle;
	private RelativeLayout layoutProgress = null;
	/**
	 * Becomes true once any delete succeeds and is never reset, so later back presses still report
	 * the change.
	 */
	private boolean isDelete = false;
	/**
	 * Holds the long-pressed entry from the long press until the delete request ends.
	 */
	private CookDetailItem deleteitem;
	private ProgressDialog dialog;
	private AlertDialog alertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_cook);
		Util.hideKeyboard(this);//强制隐藏键盘
		// initView must run before initDynamicData because the long-press handler shows
		// alertDialog, which initView creates.
		initData();
		initView();
		initDynamicData();
	}

	/**
	 * 接收周食谱数据
	 */
	private void initData(){
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();//获取启动该activity的包裹数据
			if (bundle != null) {
				// Without a "data" extra, mData stays null and the adapter is built on null.
				mData = (CookListData)bundle.getSerializable("data");
			}
		}
	}

	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	/**
	 * 设置Listview
	 */
	public void initDynamicData(){
		adapter = new CookAdapter(this,mData);
		listView = (ListView)findViewById(R.id.cook_dynamic_list);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Passing the week as "item" makes DetailCookActivity open in history mode.
				intent.putExtra("item", mData.getItem(position));
				intent.setClass(ListCookActivity.this,DetailCookActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				//长按删除
				deleteitem = mData.getItem(i);
				// Deletion is offered to app type 1 or to the entry's own publisher. Otherwise the
				// press does nothing.
				if (UserDataManager.getInstance().getAppType() == 1 || deleteitem.publisher_id == UserDataManager.getInstance().getUser().account_id) {
					//指定应用类型及发布者才可删除
					alertDialog.show();
				}
				// Returning true consumes the long press, so it does not also fire the item click.
				return true;
			}
		});
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("删除中");
		dialog.setCancelable(false);

		// Built once here and reused; callBack runs when the user confirms.
		alertDialog = AlertDialogHelp.createDialog(this,"提示", "您确定要删除该条记录吗", callBack);
		headIn = (TextView)findViewById(R.id.public_head_in);
		headIn.setVisibility(View.GONE);
		mBtnBack = (ImageView)findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isDelete){
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		historyTitle = (TextView)findViewById(R.id.public_head_title);
		historyTitle.setText("历史食谱");
	}

	@Override
	public void onBackPressed() {
		// Mirrors the header back button, so either way of leaving reports a deletion.
		if (isDelete){
			setResult(RESULT_OK);
		}
		finish();
	}

	private AlertDialogHelp.DialogCallBack callBack = new AlertDialogHelp.DialogCallBack() {
		@Override
		public void doNext() {
			//删除食谱记录
			if (deleteitem != null){
				String keys[] = {"cook_id"};
				Object objects[] = {deleteitem.message_id};
				RequestParams params = Util.buildPostParams(keys, objects);
				MyAsyncHttpClient.post(ListCookActivity.this, Macro.deleteCook, params, new MyJsonResponse() {
					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						isDelete = true;
						// The entry is removed by identity from the list the adapter reads, so
						// notifying the adapter is enough to redraw it.
						mData.list.remove(deleteitem);
						//刷新数据
						adapter.notifyDataSetChanged();
						T.showShort(ListCookActivity.this,"删除成功");
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						T.showShort(ListCookActivity.this,"删除失败，请检查网络");
					}

					@Override
					public void onEnd() {
						super.onEnd();
						// Clears the pending entry and hides the progress dialog that onStart
						// showed.
						deleteitem =  null;
						dialog.dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						dialog.show();
					}
				});
			}
		}
	};
}
