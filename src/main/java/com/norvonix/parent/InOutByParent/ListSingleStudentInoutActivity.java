/*
 * Lists one student's attendance records with pull-to-refresh and load-more, and lets the parent
 * open a leave request form. onCreate builds the header and the list, shows a progress layer,
 * clears the shared data and requests the newest page. Later requests send the stored maximum id
 * with forward 1 to refresh, or the oldest loaded id with forward 0 to load older records. Every
 * response, success or failure, stops both list indicators and hides the progress layer, and a
 * successful one is merged into the InOutData that the adapter reads. Returning from any activity
 * started here clears the list and reloads it from the start.
 */
package com.norvonix.parent.InOutByParent;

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
import com.norvonix.parent.absence.ui.NewAbsenceActivity;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.DetailAbsenceActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.XListView;

import org.json.JSONObject;

/**
 * 单个学生出入园信息列表
 */
public class ListSingleStudentInoutActivity extends BasicAppCompatActivity implements
        XListView.IXListViewListener {

    /**
     * The adapter holds this same instance, so clearing it or parsing into it changes what the
     * list shows after notifyDataSetChanged.
     */
    private InOutData inOutData = new InOutData();
    private InoutAdapter inadapter = null;
    private RelativeLayout layoutProgress = null;
    private XListView inlistView = null;
    private ImageView mBtnBack;
    private TextView mBtnPublish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_single_student_inout);
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 键盘隐藏
        initView();
        // Must be looked up before showObtaining, which uses this field.
        layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
        showObtaining();
        initDynamicData();
        inOutData.getSingleStuInOutList().clear();
        // Passing tagid 0 with forward 1 asks for the first page.
        requestStudentInout(0, 1);

    }

    public void initDynamicData() {
        inadapter = new InoutAdapter(inOutData, this);
        inlistView = (XListView) findViewById(R.id.in_list);
        inlistView.setAdapter(inadapter);
        inlistView.setPullLoadEnable(true);
        inlistView.setXListViewListener(this);
        inlistView.setItemsCanFocus(false);
        inlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one greater than the adapter index, which is why one is
                // subtracted.
                InoutItem item=(InoutItem) inadapter.getItem(position-1);
                // Only leave entries (type 3) open a detail screen, which receives the record as a
                // Serializable extra.
                if(item.getType()==3) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", item);
                    intent.putExtras(bundle);
                    intent.setClass(ListSingleStudentInoutActivity.this, DetailAbsenceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });

    }

    public void initView()// 初始化页面
    {
        super.initLayout(false, "宝宝考勤", true,true,"请假");
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Back returns RESULT_OK with an empty Intent.
                ListSingleStudentInoutActivity.this.setResult(RESULT_OK, intent);
                ListSingleStudentInoutActivity.this.finish();
            }
        });
        mBtnPublish = (TextView) findViewById(R.id.public_head_in);
        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("role",3);
                intent.setClass(ListSingleStudentInoutActivity.this, NewAbsenceActivity.class);
                // onActivityResult ignores this request code and the result, and reloads in every
                // case.
                startActivityForResult(intent,10008);
            }
        });

    }

    //刷新
    @Override
    public void onRefresh() {
        // Refreshes from the maximum id that the last parse stored under "BABY_INOUT", with
        // forward 1.
        requestStudentInout(inOutData.getMaxCacheInout(), 1);
    }

    /**
     * 下拉刷新结束
     */
    private void stopRefresh() {
        inlistView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Loads older records from the id of the last record in the sorted list, with forward 0.
        // An empty list yields 0.
        requestStudentInout(inOutData.getMinCacheInout(), 0);
    }

    /**
     * 上拉加载更多结束
     */
    private void stopLoadMore() {
        inlistView.stopLoadMore();
    }

    /**
     * 显示“获取中”
     */
    private void showObtaining() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 消除“获取中”
     */
    private void dismissObtaining() {
        layoutProgress.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is cleared first because parsing appends to it. Without this step, the reload
        // would be added on top of the old entries.
        inOutData.getSingleStuInOutList().clear();
        requestStudentInout(0, 1);
    }

    /**
     * The keys and values are parallel arrays, so their order must match. The student id comes
     * from the current user's student item, and the page size is 15.
     */
    public void requestStudentInout(long tagid, int forward) {
        Long studentid = UserDataManager.getInstance().getStudentiterm().student_id;

        String[] spacekey = {"student_id", "tagid", "forward",
                "page_size"};
        Object[] spacevalue = {studentid, tagid, forward, 15};

        RequestParams spaceparams = Util.buildPostParams(spacekey, spacevalue);

        MyAsyncHttpClient.post(this, Macro.getSingleStudentInout,
                spaceparams, new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject target) {

                        super.onMySuccess(target);
                        inOutData.pareseSingleStudentSininout(target);
                        // The list is redrawn only after parsing has appended and re-sorted the
                        // records.
                        inadapter.notifyDataSetChanged();
                        stopRefresh();
                        stopLoadMore();
                        dismissObtaining();
                    }

                    @Override
                    public void onMyFailure(JSONObject target) {
                        super.onMyFailure(target);
                        Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT)
                                .show();
                        // The failure path also stops both indicators and hides the progress
                        // layer, so the list does not keep spinning after a network error.
                        stopRefresh();
                        stopLoadMore();
                        dismissObtaining();
                    }
                });


    }


}
