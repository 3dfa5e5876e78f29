/*
 * Shows the knowledge list in a pull-to-refresh list view and opens an entry in WebViewActivity
 * when it is tapped. Every load goes through requestKnowledge, which posts an anchor id and a
 * direction. On success it merges the reply into the one ShareInfoData the adapter reads, and an
 * anchor of 0 clears the list first. Resume and a load-more on an empty list start from 0. Refresh
 * anchors at the largest id, and load-more on a filled list anchors at the smallest id. The
 * progress view and both list states are reset when a request ends.
 */
package com.norvonix.parent.babyknowledge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.WebViewActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.view.NoScrollPullRefreshListView;

import org.json.JSONObject;

public class TcFragment extends Fragment{
	private NoScrollPullRefreshListView mListView;
	private View mProgress;
	private ShareInfoAdapter shareInfoAdapter;
	private ShareInfoData shareInfoData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tc, container, false);
	}

	private View m_view;
	
	 int position;
	 
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The data and the adapter are created here, before any listener can fire, and both use
		// the same ShareInfoData instance.
		shareInfoData=new ShareInfoData();
		m_view = view;
		mProgress=m_view.findViewById(R.id.progress_tc_fragment);
		mListView = (NoScrollPullRefreshListView) m_view.findViewById(R.id.listview_tc_fragment);
		mListView.setOnRefreshListener(mOnspaceRefreshListener);
		mListView.setOnLoadMoreListener(mOnspaceLoadMoreListener);
		shareInfoAdapter=new ShareInfoAdapter(getActivity(), shareInfoData);
		mListView.setAdapter(shareInfoAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one to turn the list position into the adapter index.
				ShareInfoItem item = (ShareInfoItem) shareInfoAdapter.getItem(position-1);
				Intent intent = new Intent();
				intent.putExtra("title", "育儿知识");
				intent.putExtra("url",item.contentUrl);
				intent.putExtra("isShare",true);
				intent.putExtra("shareThumb",item.picUrl);
				intent.putExtra("shareType", 22);
				intent.setClass(getActivity(), WebViewActivity.class);
				TcFragment.this.startActivity(intent);
			}
		});
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume requests with anchor 0, whose answer replaces the list already held.
		requestKnowledge(0,1);
	}
	
	private NoScrollPullRefreshListView.OnRefreshListener  mOnspaceRefreshListener = new NoScrollPullRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Anchors at the newest id held, with forward 1; an empty list gives 0, which also
			// clears the list before merging.
			requestKnowledge(shareInfoData.getMaxId(),1);
		}
	};
	private NoScrollPullRefreshListView.OnLoadMoreListener mOnspaceLoadMoreListener = new NoScrollPullRefreshListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			if(shareInfoData.getCount()<=0){
				requestKnowledge(0,1);
			}else{
				// Anchors at the oldest id, with forward 0; parsing sorts the list again, so
				// appended items fall into place by id.
				requestKnowledge(shareInfoData.getMinId(),0);
			}
		}
	};
	private void requestKnowledge(long tagid,int forward){
					String[] key = { "tagid","type","forward" };
				    Object[] value = {tagid,3,forward};
				    RequestParams params = Util.buildPostParams(key,value);
				    MyAsyncHttpClient.post(getContext(), Macro.getLatestShareinfoUrl, params, new MyJsonResponse() {

						@Override
						public void onMySuccess(JSONObject response) {
							super.onMySuccess(response);
							// tagid is captured from the enclosing call, and only an anchor of 0
							// discards the old entries.
							if (tagid == 0) {
								shareInfoData.getShareInfoList().clear();
							}
							shareInfoData.parseShareInfoList(response);
							shareInfoAdapter.notifyDataSetChanged();
						}

						@Override
						public void onStart() {
							super.onStart();
							mProgress.setVisibility(View.VISIBLE);
						}

						@Override
						public void onMyFailure(JSONObject response) {
							super.onMyFailure(response);
							Toast.makeText(getContext(),R.string.net_error, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onEnd() {
							super.onEnd();
							// Hides the progress view and ends both the refresh and the load-more
							// states of the list.
							mProgress.setVisibility(View.GONE);
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete(true);
						}
						  
			        });
	}
}
