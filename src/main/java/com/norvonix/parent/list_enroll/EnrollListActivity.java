/*
 * Shows a school's enrollment applications in a pull-to-refresh list that can be filtered by
 * state, and lets the user change an application's state or source. onCreate binds the views, sets
 * the labels, loads the first page and then wires the listeners. Refresh asks for rows newer than
 * the first item and load-more asks for rows older than the last, both through getDataForHttp.
 * Results from the filter screen, the state-remarks screen and the new-application screen come
 * back through onActivityResult under three request codes, and each either reloads the list or
 * patches one row. The data object is shared with the adapter, so changes to its list show up
 * after notifyDataSetChanged or adapter.update.
 */
package com.norvonix.parent.list_enroll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.network.RequestData;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.DialogIosSheet;
import com.norvonix.parent.view.NoScrollPullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class EnrollListActivity extends BasicAppCompatActivity {
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    @InjectView(R.id.public_head)
    RelativeLayout publicHead;
    @InjectView(R.id.progressBar1)
    ProgressBar progressBar1;
    @InjectView(R.id.info_load)
    TextView infoLoad;
    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @InjectView(R.id.text_msg_error)
    TextView textMsgError;
    @InjectView(R.id.layout_info_error)
    LinearLayout layoutInfoError;
    @InjectView(R.id.listview)
    NoScrollPullRefreshListView listview;
    @InjectView(R.id.detail_cook_fab)
    ImageView detailCookFab;
    /**
     * Request code for the filter screen. RESULTKEY is the extra in which that screen returns the
     * chosen state.
     */
    public static int enrollListResult = 125;
    public static String RESULTKEY = "RESULTKEY";
    /**
     * The same instance is handed to the adapter, which reads data.list directly for every row.
     */
    private EnrollListData data = new EnrollListData();
    private EnrollListAdapter adapter;
    /**
     * Current filter: -1 means all states and leaves the state parameter out of the request. Every
     * reload and page request reads it.
     */
    private int state = -1;
    /**
     * Request code for EnrollListStateActivity, opened when state 6 is picked for a row.
     */
    public static int resultforstatekey = 126;

    /**
     * Request code for NewEnrollActivity. A successful result there triggers a full reload.
     */
    public static int addenrollkey = 127;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_list);
        // Must run after setContentView and before setView, because setView and setLinten use the
        // injected fields.
        ButterKnife.inject(this);
        setView();
        setData();
        setLinten();
    }

    private void setView() {
        publicHeadTitle.setText("报名列表");
        textMsgError.setText("没有任何内容");
        publicHeadIn.setText("全部");
    }

    private void setLinten() {
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listview.setOnRefreshListener(new NoScrollPullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is sorted by id in descending order, so getMaxId is the newest id and
                // forward 1 asks for newer rows. On an empty list getMaxId returns 0, so the
                // refresh becomes a full reload.
                getDataForHttp(data.getMaxId(), state, 1);
            }
        });
        listview.setOnLoadMoreListener(new NoScrollPullRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // getMinId is the id of the last and oldest row, and forward 0 asks for rows older
                // than it.
                getDataForHttp(data.getMinId(), state, 0);

            }
        });
        publicHeadIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(EnrollListActivity.this, PopwindowEnrollListActivity.class), enrollListResult);

            }
        });
        detailCookFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(EnrollListActivity.this, NewEnrollActivity.class), addenrollkey);
            }
        });
    }

    private void setData() {
        // A tagid of 0 marks a full reload: onStart shows the progress overlay and onMySuccess
        // clears the list before parsing.
        getDataForHttp(0, state, 1);
    }


    /**
     * Loads one page of up to 15 applications for the current school. tagid is the paging anchor
     * id, state is the filter (-1 for none) and forward selects the direction. The callbacks
     * capture tagid, and only the value 0 clears the list and shows the progress overlay.
     */
    public void getDataForHttp(long tagid, int state, int forward) {
        String[] key;
        Object[] val;
        // The key and value arrays are built in the same order, because buildPostParams pairs them
        // by position.
        if (state != -1) {
            key = new String[]{"school_id", "tagid", "state", "page_size", "forward"};
            val = new Object[]{UserDataManager.getInstance().getCurrentSchoolId(), tagid, state, 15, forward};
        } else {
            key = new String[]{"school_id", "tagid", "page_size", "forward"};
            val = new Object[]{UserDataManager.getInstance().getCurrentSchoolId(), tagid, 15, forward};

        }
        RequestData requestData = new RequestData(Macro.get_enrolllist
                , Util.buildPostParams(key, val));
        MyAsyncHttpClient.get(this, requestData, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // Paged results are appended and re-sorted by analysis. Only a reload from 0
                // discards the rows already shown.
                if (tagid==0){
                    data.list.clear();
                }
                data.analysis(response);
                // The error layout, whose text was set to the empty-list message in setView, is
                // shown whenever the list ends up empty after parsing.
                if (data.list.size() == 0) {
                    layoutInfoError.setVisibility(View.VISIBLE);
                } else {
                    layoutInfoError.setVisibility(View.GONE);
                }
                // The adapter is created on the first successful load. After that it already holds
                // the same data object, so notifying it is enough.
                if (adapter == null) {
                    adapter = new EnrollListAdapter(EnrollListActivity.this, data, new MyCallBack());
                    listview.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (tagid == 0) {
                    layoutProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                T.showShort(EnrollListActivity.this, "网络错误");
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Runs after either success or failure, so the overlay is hidden and both the
                // refresh and load-more indicators are reset in every case.
                layoutProgress.setVisibility(View.GONE);
                listview.onRefreshComplete();
                listview.onLoadMoreComplete(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter screen's default of -2 means no choice was returned, because -1 is a real
        // choice meaning all states. For example, a returned 3 sets state to 3, reloads from 0
        // with state=3 and shows getStringOfState(3) in the header.
        if (requestCode == enrollListResult && resultCode == RESULT_OK) {
            if (data != null) {
                int result = data.getIntExtra(RESULTKEY, -2);
                if (result != -2) {
                    state = result;
                    getDataForHttp(0, state, 1);
                    // A blank EnrollListItem is created only to reach its label lookup.
                    publicHeadIn.setText(state == -1 ? "全部" : new EnrollListItem().getStringOfState(state));
                }
            }
        } else if (requestCode == resultforstatekey && resultCode == RESULT_OK) {
            if (data != null) {
                // Index -1 is treated as a network failure and a state of -1 as bad data.
                // Otherwise the row at index is patched in place with the returned state, source,
                // remarks and time, without a reload.
                int index = data.getIntExtra("RESULT", -1);
                if (index == -1) {
                    T.showShort(this, "网络错误");
                } else {
                    int stated = data.getIntExtra("state", -1);
                    if (stated == -1) {
                        T.showShort(this, "数据异常");
                    } else {
                        String remarks = data.getStringExtra("remarks");
                        String uptime = data.getStringExtra("uptime");
                        int source_from = data.getIntExtra("source_from", -1);
                        // This result comes only from the screen opened by doStateModify, which
                        // needs a loaded list, so the adapter already exists.
                        adapter.update(index, listview, stated, source_from, remarks, uptime);
                    }
                }
            }
        } else if (requestCode == addenrollkey && resultCode == RESULT_OK) {
            // A newly added application is shown by reloading from 0 with the current filter.
            getDataForHttp(0, state, 1);
        }
    }

    /**
     * Receives row taps from the adapter. The position is an index into data.list.
     */
    private class MyCallBack implements EnrollListAdapter.CallBack {

        @Override
        public void doStateModify(final int dex) {
            final EnrollListItem item = data.list.get(dex);
            DialogIosSheet dialogIosSheet = new DialogIosSheet(EnrollListActivity.this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            // Offers the seven states 0–6. States 0–5 are posted at once with the row's current
            // source and empty remarks. State 6 instead opens EnrollListStateActivity with the
            // item and its index, and that result returns under resultforstatekey.
            for (int i = 0; i < 7; i++) {
                final int finalI = i;
                dialogIosSheet.addSheetItem(item.getStringOfState(i), DialogIosSheet.SheetItemColor.Blue,
                        new DialogIosSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (finalI != 6)
                                    upStateFromHttp(item, finalI, item.source_from, "", dex);
                                else if (finalI == 6) {
                                    Intent intent = new Intent();
                                    intent.setClass(EnrollListActivity.this, EnrollListStateActivity.class);
                                    intent.putExtra(EnrollListStateActivity.ITEM, item);
                                    intent.putExtra("index", dex);
                                    startActivityForResult(intent, resultforstatekey);
                                }
                            }
                        });
            }
            dialogIosSheet.show();
        }

        @Override
        public void doSourceFromModify(final int i) {
            final EnrollListItem item = data.list.get(i);
            DialogIosSheet dialogIosSheet = new DialogIosSheet(EnrollListActivity.this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            // Offers the five source codes 0–4. The row's current state and remarks are kept and
            // only the source changes.
            for (int j = 0; j < 5; j++) {
                final int finalJ = j;
                dialogIosSheet.addSheetItem(item.getStringOfSourceFrom(j), DialogIosSheet.SheetItemColor.Blue,
                        new DialogIosSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                upStateFromHttp(item, item.state, finalJ, item.remarks,i);
                            }
                        });
            }
            dialogIosSheet.show();
        }
    }

    /**
     * Posts a new state, remarks and source for one application. On success it reads updateTime
     * from the response's target object and patches row dex through adapter.update. Null remarks
     * are sent as an empty string.
     */
    public void upStateFromHttp(final EnrollListItem item, final int state, final int source_from 
            , String remarks, final int dex) {
        if (remarks==null){
            remarks="";
        }
        String[] key = new String[]{"application_id", "state", "remarks", "source_from"};
        Object[] val = new Object[]{item.applicationid, state, remarks, source_from};
        RequestParams params = Util.buildPostParams(key, val);
        // remarks is reassigned above, so the anonymous callback needs a copy that is effectively
        // final.
        final String finalRemarks = remarks;
        MyAsyncHttpClient.post(this, Macro.updateState, params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                JSONObject target = response.optJSONObject("target");
                // optString gives an empty string when updateTime is absent, and that value is
                // then stored as the row's time.
                String uptime = target.optString("updateTime");
                adapter.update(dex, listview, state, source_from, finalRemarks, uptime);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                T.showShort(EnrollListActivity.this, "网络错误");
            }

            @Override
            public void onStart() {
                // The list is disabled while the update is in flight, so its rows cannot start
                // another change, and onEnd enables it again.
                listview.setEnabled(false);
            }

            @Override
            public void onEnd() {
                listview.setEnabled(true);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking for the analytics library starts here and ends in onPause under the same
        // page name.
        MobclickAgent.onPageStart("报名统计");
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("报名统计");
        MobclickAgent.onPause(this);

    }

}
