/*
 * Shows one page type of point details. onCreateView inflates the layout, binds the views, builds
 * the adapter over the shared data list, starts the first load and then wires pull-to-refresh and
 * load-more. Every load goes through setData, which asks the server for up to 20 records around a
 * detailId cursor, merges the response into data.list and tells the adapter to redraw. TAG must be
 * set through setTAG before the view is created, because it picks the request type and whether the
 * notice panel shows.
 */
package com.norvonix.parent.integral;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.NoScrollPullRefreshListView;

import org.json.JSONObject;

/**
 * 积分明细列表页
 *
 */

@SuppressLint("ValidFragment")
public class IntegralRulesFragment extends Fragment {
	
	private View view;
	
	@InjectView(R.id.listview) NoScrollPullRefreshListView listview;
	@InjectView(R.id.layout_progress) RelativeLayout layoutProgress;
	@InjectView(R.id.text_msg_error) TextView textMsgError;
	@InjectView(R.id.layout_info_error) LinearLayout layoutInfoError;
	
	private int TAG; //页面类型，同时作为请求的type参数；为2时显示提示信息

	/**
	 * The adapter reads this object's list directly, so adding to it and then calling
	 * notifyDataSetChanged is how rows reach the screen.
	 */
	private IntegralRulesData data = new IntegralRulesData();
	
	private IntegralRulesAdapter adpter;
	
	
	public int getTAG() {
		return TAG;
	}

	public void setTAG(int tAG) {
		TAG = tAG;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.integral_rules_fragment, null);
		ButterKnife.inject(this,view);
		
		setView(); 		//UI设置
		
		// adpter is created here, and the success callback of setData dereferences it.
		setListview();  //LISTVIEW设置
		
		// A cursor of 0 marks the first load: the progress panel is shown and the list is cleared
		// when data arrives.
		setData(0,1,TAG); //设置数据初始化
		
		setListen();	//刷新与加载更多监听事件
				
		
		return view;
	
	}
	
	private void setView() {
		textMsgError.setText("敬请期待");
		if(TAG==2) {
			layoutInfoError.setVisibility(View.VISIBLE);
		}
	}

	private void setListen() {
		listview.setOnRefreshListener(new NoScrollPullRefreshListView.OnRefreshListener() {
	 		@Override
	 		public void onRefresh() {
	 			// Refresh sends the newest id held, which is first in the descending list, with
	 			// forward 1. With an empty list this is 0, so the refresh also clears the list and
	 			// shows progress, like the first load.
	 			setData(data.getMaxId(),1,TAG);
	 		}
	 	});
		listview.setOnLoadMoreListener(new NoScrollPullRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more sends the oldest id held, which is last in the list, with forward 0.
				setData(data.getMinId(), 0,TAG);
			}
		});
			
	}

	/**
	 * 设置数据
	 * @param tagid  积分列表ID，0为首次加载
	 * @param forward  0为加载更多，1为刷新
	 * @param type  页面类型
	 */
	private void setData(final long tagid,int forward,int type) {
		
		long relationId = UserDataManager.getInstance().getUser().account_id;
		// relationType is 1 when the app type is 3, and 2 for any other type.
		int relationType = UserDataManager.getInstance().getAppType()==3?1:2;
		MyAsyncHttpClient.get(getActivity(),
				Macro.getDetailList+"?relationId="+relationId+"&relationType="+relationType+"&pageSize=20&tagid="+tagid+"&forward="+forward+"&type="+type, 
				new MyJsonResponse() {
					
					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						// Only a cursor-0 load replaces the list. Refresh and load-more add to it,
						// and analysis re-sorts the whole list.
						if(tagid==0){
							data.list.clear();
						}
						data.analysis(response);
						adpter.notifyDataSetChanged();
					}
					
					@Override
					public void onStart() {
						super.onStart();
						if(tagid==0)
							layoutProgress.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						T.show(getActivity(), "网络有误", Toast.LENGTH_SHORT);
					}
					
					@Override
					public void onEnd() {
						super.onEnd();
						// The views are null-checked because ButterKnife.reset in onDestroyView
						// may have cleared them before the request ends.
						if(layoutProgress!=null)
							layoutProgress.setVisibility(View.GONE);
						if(listview!=null) {
							listview.onRefreshComplete();
							listview.onLoadMoreComplete(true);
						}
					}
				});
	}

	private void setListview() {
		adpter = new IntegralRulesAdapter(getActivity(),data.list);
		listview.setAdapter(adpter);
		
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	
}
