/*
 * Lists leave requests for a teacher or, for an administrator, for the whole school, and opens a
 * detail screen for each entry. onCreate injects the views, builds the adapter over the shared
 * AbsenceListData and installs the listeners; onResume reloads the first page each time the screen
 * comes to the foreground. getLeaveHttp is the single loader: it picks endpoint and id by app type
 * and sends a tagid cursor, a forward flag and a page size of 15. On success it clears the data
 * only when tagid is 0, then parses into it and refreshes the adapter.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.absence.model.AbsenceItem;
import com.norvonix.parent.absence.model.AbsenceListData;
import com.norvonix.parent.adapter.LeaveListViewAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.NoScrollPullRefreshListView;

import org.json.JSONObject;

/**
 * 老师请假页面
 *
 */
public class LeaveOfTeacherActivity extends BasicAppCompatActivity {


    private LeaveListViewAdapter mAdapter;
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    @InjectView(R.id.public_head)
    RelativeLayout publicHead;
    @InjectView(R.id.text_msg_error)
    TextView textMsgError;
    @InjectView(R.id.layout_info_error)
    LinearLayout layoutInfoError;
    @InjectView(R.id.listview)
    NoScrollPullRefreshListView listview;
    @InjectView(R.id.leave_btn_bottom)
    Button leaveBtnBottom;
    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;


    /**
     * 类型：管理员--1/老师--2/家长--3
     */
    private final int type = UserDataManager.getInstance().getAppType();
    /**
     * Shared list that the adapter wraps; each response is parsed into it, so clearing it empties
     * what the list shows.
     */
    AbsenceListData data = new AbsenceListData();

    /**
     * Runs after onCreate and again on every return, for example from the new-leave or detail
     * screen, reloading from tagid 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initDate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_of_teacher);
        // Views must be injected before initView and setLinten use them.
        ButterKnife.inject(this);
        initView();
        setLinten();
    }

    private void setLinten() {
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        leaveBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(LeaveOfTeacherActivity.this, NewLeaveActivity.class);
                startActivity(intent);
            }
        });
        // Subtracts one from the clicked position before reading the adapter, so tapping position
        // 3 opens adapter item 2; the detail screen is told this is a teacher item, which selects
        // the teacher endpoints there.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LeaveOfTeacherActivity.this, LeaveDetailActvity.class);
                intent.putExtra("position", position - 1);
                intent.putExtra("item", (AbsenceItem) mAdapter.getItem(position - 1));
                intent.putExtra(LeaveDetailActvity.itemType, LeaveDetailActvity.itemIsTeacher);
                startActivity(intent);
            }
        });

        listview.setOnRefreshListener(new NoScrollPullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh sends the highest loaded id with forward 1, and load-more sends the
                // lowest with forward 0; neither clears the data unless the id is 0.
                getLeaveHttp(data.getMaxId(), 1);
            }
        });

        listview.setOnLoadMoreListener(new NoScrollPullRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getLeaveHttp(data.getMinId(), 0);
            }
        });
    }

    private void initView() {
        publicHeadIn.setVisibility(View.GONE);
        publicHeadTitle.setText("请假管理");
        // Type 1 hides the new-leave button and type 2 shows it; other types keep the layout's
        // default.
        if (type == 1) {
            leaveBtnBottom.setVisibility(View.GONE);
        } else if (type == 2) {
            leaveBtnBottom.setVisibility(View.VISIBLE);
        }
        mAdapter = new LeaveListViewAdapter(this, data);
        listview.setAdapter(mAdapter);
        mAdapter.initList();
    }


    private void initDate() {
        getLeaveHttp(0, 1);
    }

    /**
     * Only types 1 and 2 set keys and a URL: type 1 sends the current school id and type 2 the
     * user's account id.
     */
    private void getLeaveHttp(final long tagid, int forward) {
        String[] keys = new String[]{};
        Object[] val = new Object[]{};
        String url = null;
        if (type == 1) {
            long id = UserDataManager.getInstance().getCurrentSchoolId();
            keys = new String[]{"school_id", "tagid", "page_size", "forward"};
            val = new Object[]{id, tagid, 15, forward};
            url = Macro.manager_get_teacherAbsence;
        } else if (type == 2) {
            long id = UserDataManager.getInstance().getUser().account_id;
            keys = new String[]{"teacher_id", "tagid", "page_size", "forward"};
            val = new Object[]{id, tagid, 15, forward};
            url = Macro.teacher_get_teacherabsence;
        }
        RequestParams params = Util.buildPostParams(keys, val);
        MyAsyncHttpClient.post(this, url, params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // A tagid of 0 marks a full reload, so old entries are cleared before parsing;
                // paged calls add to what is already there.
                if (tagid == 0) {
                    data.clearData();
                }
                data.parseAbsenceDataOfTeacher(response);
                if (mAdapter == null) {
                    mAdapter = new LeaveListViewAdapter(LeaveOfTeacherActivity.this, data);
                    listview.setAdapter(mAdapter);
                    mAdapter.initList();
                } else {
                    mAdapter.initList();
                    mAdapter.notifyDataSetChanged();
                }
                // The error panel is shown whenever the data holds no entries after this response.
                if (data.getCount() == 0) {
                    layoutInfoError.setVisibility(View.VISIBLE);
                } else {
                    layoutInfoError.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The progress layout is shown only for a full reload; paged calls show no
                // progress layout.
                if (tagid == 0) {
                    layoutProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                T.showShort(LeaveOfTeacherActivity.this, "请求数据失败");
            }

            // Hides the progress layout and ends both the refresh and load-more states, whichever
            // of the two started this call.
            @Override
            public void onEnd() {
                super.onEnd();
                layoutProgress.setVisibility(View.GONE);
                listview.onRefreshComplete();
                listview.onLoadMoreComplete(true);
            }
        });
    }
}
